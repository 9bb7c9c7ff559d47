// Stand-in for the station host: Base64 coding.
package javax.baja.nre.util;

/** Base64 encoding (RFC 4648, with padding), through the JDK's coder. */
public final class Base64 {

    public static String encode(byte[] b) {
        return java.util.Base64.getEncoder().encodeToString(b);
    }

    private Base64() {
    }
}
