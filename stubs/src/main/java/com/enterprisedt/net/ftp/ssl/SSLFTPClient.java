// Stand-in for the FTP client library: an FTPS client (explicit and implicit) handing the work on to Apache Commons Net.
package com.enterprisedt.net.ftp.ssl;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPException;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;

import java.io.IOException;
import javax.net.ssl.SSLException;

/**
 * An FTP client that can secure its connection: implicitly from the start, or explicitly with
 * {@link #auth(String)} on a connected client. Until then it speaks plain FTP.
 */
public class SSLFTPClient extends FTPClient {

    private boolean implicit;
    private boolean validateServer = true;
    private int configFlags;

    /** A Commons Net FTPS client that negotiates TLS only when implicit or asked to by auth. */
    private static final class Client extends FTPSClient {
        private boolean secure;

        Client(boolean implicit) {
            super(implicit);
            this.secure = implicit;
        }

        @Override
        protected void execAUTH() throws IOException {
            if (secure) {
                super.execAUTH();
            }
        }

        @Override
        protected void sslNegotiation() throws IOException {
            if (secure) {
                super.sslNegotiation();
            }
        }

        void secure() throws IOException {
            secure = true;
            sslNegotiation();
        }
    }

    @Override
    protected org.apache.commons.net.ftp.FTPClient createClient() {
        Client client = new Client(implicit);
        // null leaves certificate checks to the JVM's trust store; the certificate must also name the host
        client.setTrustManager(validateServer ? null : TrustManagerUtils.getAcceptAllTrustManager());
        client.setEndpointCheckingEnabled(validateServer);
        return client;
    }

    private Client client() throws FTPException {
        if (!connected()) {
            throw new FTPException("Not connected");
        }
        return (Client) ftp;
    }

    /** Secures the connected control channel: mechanism "TLS", "TLS-C" or "SSL". */
    public void auth(String mechanism) throws IOException, FTPException {
        Client client = client();
        int reply = client.execAUTH(mechanism);
        check(reply == FTPReply.SECURITY_MECHANISM_IS_OK || reply == FTPReply.SECURITY_DATA_EXCHANGE_COMPLETE);
        client.secure();
    }

    /** Protection of the data channel: 'P' private (TLS) or 'C' clear. */
    public void prot(char level) throws IOException, FTPException {
        Client client = client();
        try {
            client.execPBSZ(0);
            client.execPROT(String.valueOf(level));
        } catch (SSLException e) {
            throw refusal(e);
        }
    }

    /** Clears the control channel back to plain text. */
    public void ccc() throws IOException, FTPException {
        try {
            client().execCCC();
        } catch (SSLException e) {
            throw refusal(e);
        }
    }

    /** Commons Net reports a refused PBSZ, PROT or CCC as an SSLException: that becomes an FTPException. */
    private SSLException refusal(SSLException e) throws FTPException {
        check(FTPReply.isPositiveCompletion(ftp.getReplyCode()));
        return e;
    }

    public void setImplicitFTPS(boolean implicit) {
        this.implicit = implicit;
    }

    public void setValidateServer(boolean validate) {
        this.validateServer = validate;
    }

    public void setConfigFlags(int flags) {
        this.configFlags = flags;
    }
}
