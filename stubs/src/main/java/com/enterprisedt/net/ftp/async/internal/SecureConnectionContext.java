// Stand-in for the FTP client library: what this project calls, handing the work on to Apache Commons Net and JSch.
package com.enterprisedt.net.ftp.async.internal;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.ssh.SSHAuthPrompt;
import com.enterprisedt.net.ftp.ssh.SSHAuthenticationType;
import com.enterprisedt.net.ftp.ssh.SSHFTPClient;
import com.enterprisedt.net.ftp.ssh.SSHFTPValidator;

import java.io.InputStream;

/**
 * The SSH settings of one connection and the SSH client that connects with them. The key,
 * authentication, prompt and compression settings are used by the client when it connects.
 */
public class SecureConnectionContext {

    private final SSHFTPClient client;
    private final SSHFTPValidator validator = new SSHFTPValidator();
    private boolean disableWaitForChannelClose;
    private boolean disableChModAfterPut;
    private boolean disableChModAfterCreateDir;
    private boolean parallelWriteMode = true;
    private String privateKeyFile;
    private InputStream privateKeyInputStream;
    private byte[] privateKeyBytes;
    private String privateKeyFilePassphrase;
    private boolean compressionDelayed;
    private int maxPacketSize = 32768;
    private SSHAuthenticationType authType;
    private SSHAuthPrompt[] authPrompts;
    private boolean portsInKnownHosts = true;
    private String remoteEOL = "\n";

    /** A context with its own new SSH client. */
    public SecureConnectionContext() {
        this.client = new SSHFTPClient(this);
    }

    /** The context of the given SSH client. */
    public SecureConnectionContext(SSHFTPClient client) {
        this.client = client;
    }

    public SSHFTPClient getSSHFTPClient() {
        return client;
    }

    /**
     * Throws FTPException unless the client's connection state is the one wanted: with false,
     * settings can only change before the client connects.
     */
    public void checkConnection(boolean shouldBeConnected) throws FTPException {
        if (client.connected() != shouldBeConnected)
            throw new FTPException(shouldBeConnected ? "The SSH client is not connected"
                    : "The SSH client is already connected");
    }

    public SSHFTPValidator getSSHServerValidator() { return validator; }

    public boolean isDisableWaitForChannelClose() { return disableWaitForChannelClose; }
    public void setDisableWaitForChannelClose(boolean b) { disableWaitForChannelClose = b; }

    public boolean isDisableChModAfterPut() { return disableChModAfterPut; }
    public void setDisableChModAfterPut(boolean b) { disableChModAfterPut = b; }

    public boolean isDisableChModAfterCreateDir() { return disableChModAfterCreateDir; }
    public void setDisableChModAfterCreateDir(boolean b) { disableChModAfterCreateDir = b; }

    public boolean isParallelWriteMode() { return parallelWriteMode; }
    public void setParallelWriteMode(boolean b) { parallelWriteMode = b; }

    public String getPrivateKeyFile() { return privateKeyFile; }
    public void setPrivateKeyFile(String file) { privateKeyFile = file; }

    public InputStream getPrivateKeyInputStream() { return privateKeyInputStream; }
    public void setPrivateKeyInputStream(InputStream in) { privateKeyInputStream = in; }

    public byte[] getPrivateKeyBytes() { return privateKeyBytes; }
    public void setPrivateKeyBytes(byte[] bytes) { privateKeyBytes = bytes; }

    public String getPrivateKeyFilePassphrase() { return privateKeyFilePassphrase; }
    public void setPrivateKeyFilePassphrase(String pass) { privateKeyFilePassphrase = pass; }

    public boolean isCompressionDelayed() { return compressionDelayed; }
    public void setCompressionDelayed(boolean b) { compressionDelayed = b; }

    public int getMaxPacketSize() { return maxPacketSize; }
    public void setMaxPacketSize(int size) { maxPacketSize = size; }

    public SSHAuthenticationType getSSHAuthenticationType() { return authType; }
    public void setSSHAuthenticationType(SSHAuthenticationType type) { authType = type; }

    public SSHAuthPrompt[] getSSHAuthPrompts() { return authPrompts; }
    public void setSSHAuthPrompts(SSHAuthPrompt[] prompts) { authPrompts = prompts; }

    public boolean isPortsInKnownHosts() { return portsInKnownHosts; }
    public void setPortsInKnownHosts(boolean b) { portsInKnownHosts = b; }

    public String getRemoteEOL() { return remoteEOL; }
    public void setRemoteEOL(String eol) { remoteEOL = eol; }
}
