// Stand-in for the FTP client library: what this project calls, handing the work on to Apache Commons Net and JSch.
package com.enterprisedt.net.ftp.ssh;

/** An SSH algorithm the client can advertise, of one of the five types. */
public final class SSHFTPAlgorithm {

    public static final int KEY_EXCHANGE = 0;
    public static final int PUBLIC_KEY = 1;
    public static final int CIPHER = 2;
    public static final int MESSAGE_AUTHENTICATION = 3;
    public static final int COMPRESSION = 4;

    public static final SSHFTPAlgorithm KEX_CURVE25519_SHA256 = new SSHFTPAlgorithm(KEY_EXCHANGE, "curve25519-sha256");
    public static final SSHFTPAlgorithm KEX_ECDH_SHA2_NISTP256 = new SSHFTPAlgorithm(KEY_EXCHANGE, "ecdh-sha2-nistp256");
    public static final SSHFTPAlgorithm KEX_DH_GROUP14_SHA256 = new SSHFTPAlgorithm(KEY_EXCHANGE, "diffie-hellman-group14-sha256");
    public static final SSHFTPAlgorithm KEX_DH_GROUP16_SHA512 = new SSHFTPAlgorithm(KEY_EXCHANGE, "diffie-hellman-group16-sha512");
    public static final SSHFTPAlgorithm KEY_ED25519 = new SSHFTPAlgorithm(PUBLIC_KEY, "ssh-ed25519");
    public static final SSHFTPAlgorithm KEY_ECDSA_NISTP256 = new SSHFTPAlgorithm(PUBLIC_KEY, "ecdsa-sha2-nistp256");
    public static final SSHFTPAlgorithm KEY_ECDSA_NISTP384 = new SSHFTPAlgorithm(PUBLIC_KEY, "ecdsa-sha2-nistp384");
    public static final SSHFTPAlgorithm KEY_ECDSA_NISTP521 = new SSHFTPAlgorithm(PUBLIC_KEY, "ecdsa-sha2-nistp521");
    public static final SSHFTPAlgorithm KEY_RSA_SHA2_512 = new SSHFTPAlgorithm(PUBLIC_KEY, "rsa-sha2-512");
    public static final SSHFTPAlgorithm KEY_RSA_SHA2_256 = new SSHFTPAlgorithm(PUBLIC_KEY, "rsa-sha2-256");
    public static final SSHFTPAlgorithm CIPHER_AES128_CTR = new SSHFTPAlgorithm(CIPHER, "aes128-ctr");
    public static final SSHFTPAlgorithm CIPHER_AES256_CTR = new SSHFTPAlgorithm(CIPHER, "aes256-ctr");
    public static final SSHFTPAlgorithm CIPHER_AES128_GCM = new SSHFTPAlgorithm(CIPHER, "aes128-gcm@openssh.com");
    public static final SSHFTPAlgorithm CIPHER_AES256_GCM = new SSHFTPAlgorithm(CIPHER, "aes256-gcm@openssh.com");
    public static final SSHFTPAlgorithm MAC_HMAC_SHA2_256 = new SSHFTPAlgorithm(MESSAGE_AUTHENTICATION, "hmac-sha2-256");
    public static final SSHFTPAlgorithm MAC_HMAC_SHA2_512 = new SSHFTPAlgorithm(MESSAGE_AUTHENTICATION, "hmac-sha2-512");
    public static final SSHFTPAlgorithm MAC_HMAC_SHA1 = new SSHFTPAlgorithm(MESSAGE_AUTHENTICATION, "hmac-sha1");
    public static final SSHFTPAlgorithm COMPRESSION_NONE = new SSHFTPAlgorithm(COMPRESSION, "none");
    public static final SSHFTPAlgorithm COMPRESSION_ZLIB_DELAYED = new SSHFTPAlgorithm(COMPRESSION, "zlib@openssh.com");
    public static final SSHFTPAlgorithm COMPRESSION_ZLIB = new SSHFTPAlgorithm(COMPRESSION, "zlib");

    /** Every algorithm, in the order of preference they are advertised in. */
    static final SSHFTPAlgorithm[] ALL = {
        KEX_CURVE25519_SHA256, KEX_ECDH_SHA2_NISTP256, KEX_DH_GROUP14_SHA256, KEX_DH_GROUP16_SHA512,
        KEY_ED25519, KEY_ECDSA_NISTP256, KEY_ECDSA_NISTP384, KEY_ECDSA_NISTP521, KEY_RSA_SHA2_512, KEY_RSA_SHA2_256,
        CIPHER_AES128_CTR, CIPHER_AES256_CTR, CIPHER_AES128_GCM, CIPHER_AES256_GCM,
        MAC_HMAC_SHA2_256, MAC_HMAC_SHA2_512, MAC_HMAC_SHA1,
        COMPRESSION_NONE, COMPRESSION_ZLIB_DELAYED, COMPRESSION_ZLIB };

    /** The JSch configuration keys of each type; the two-way types set both directions. */
    static final String[][] CONFIG_KEYS = {
        {"kex"}, {"server_host_key"}, {"cipher.c2s", "cipher.s2c"}, {"mac.c2s", "mac.s2c"},
        {"compression.c2s", "compression.s2c"} };

    private final int type;
    private final String code;

    private SSHFTPAlgorithm(int type, String code) {
        this.type = type;
        this.code = code;
    }

    /** One of KEY_EXCHANGE, PUBLIC_KEY, CIPHER, MESSAGE_AUTHENTICATION, COMPRESSION. */
    public int getAlgorithmType() {
        return type;
    }

    /** The SSH name of the algorithm, as negotiated. */
    public String getCode() {
        return code;
    }

    public String toString() {
        return code;
    }
}
