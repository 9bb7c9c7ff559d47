package com.enterprisedt.net.ftp;

import com.enterprisedt.net.ftp.async.internal.SecureConnectionContext;
import com.enterprisedt.net.ftp.ssh.SSHAuthPrompt;
import com.enterprisedt.net.ftp.ssh.SSHAuthenticationType;
import com.enterprisedt.net.ftp.ssh.SSHFTPAlgorithm;
import com.enterprisedt.net.ftp.ssh.SSHFTPException;
import com.enterprisedt.net.ftp.ssh.SSHFTPValidator;

import java.io.InputStream;

/**
 * Thin wrapper over a SecureConnectionContext. Every getter and setter reads or writes that
 * context or its SSH client, so changes are seen by whatever uses the same context. Most setters
 * call checkConnection(false) first, which per their docs throws FTPException once connected.
 * Configure before connecting.
 */
public class AdvancedSSHSettings {

    /**
     * Package-private, so instances are only made inside this package. Each one stays bound to a
     * single context.
     */
    AdvancedSSHSettings(SecureConnectionContext context) {
        this.context = context;
    }

    /**
     * Returns the SSH server validator. This is used to validate the public key of the SSH server.
     * @return the SSH server validator.
     */
    public SSHFTPValidator getSSHServerValidator() {
        // There is no setter here; the validator always comes from the context.
        return context.getSSHServerValidator();
    }

    /**
     * Return the disable wait for channel close setting.
     *
     * @see #setDisableWaitForChannelClose
     * @return  true if disabled; false otherwise
     */
    public boolean isDisableWaitForChannelClose() {
        return context.isDisableWaitForChannelClose();
    }

    /**
     * Set the disable wait for channel close setting. Use this method to disable
     * waiting for the server to confirm channel closures.
     *
     * @param disableWaitForChannelClose     true to disable; false to enable
     * @throws FTPException thrown if a connection has already been established
     */
    public void setDisableWaitForChannelClose(boolean disableWaitForChannelClose) throws FTPException {
        // The check runs before the write, so a rejected call leaves the setting unchanged.
        context.checkConnection(false);
        context.setDisableWaitForChannelClose(disableWaitForChannelClose);
    }

    /**
     * Returns whether the chmod command after a put call is disabled.
     * @return true if chmod is disabled; false otherwise
     */
    public boolean isDisableChModAfterPut() {
        return context.isDisableChModAfterPut();
    }

    /**
     * Set whether the chmod command should be executed after a put call.
     * @param disableChmodAfterPut true if this is to be disabled; false otherwise
     * @throws FTPException thrown if the connection has already been established
     */
    public void setDisableChModAfterPut(boolean disableChmodAfterPut) throws FTPException {
        context.checkConnection(false);
        context.setDisableChModAfterPut(disableChmodAfterPut);
    }

    /**
     * Returns whether the chmod command after creating a directory is disabled.
     * @return true if chmod is disabled; false otherwise
     */
    public boolean isDisableChModAfterCreateDir() {
        return context.isDisableChModAfterCreateDir();
    }

    /**
     * Set whether the chmod command should be executed after creating a directory.
     * @param disableChmodAfterCreateDir     true if this is to be disabled; false otherwise
     * @throws FTPException thrown if the connection has already been established
     */
    public void setDisableChModAfterCreateDir(boolean disableChmodAfterCreateDir) throws FTPException {
        context.checkConnection(false);
        context.setDisableChModAfterCreateDir(disableChmodAfterCreateDir);
    }

    /**
     * Return whether rekey during transfers is enabled.
     *
     * @see #setRekeyEnabled
     * @return  true if enabled; false otherwise
     */
    public boolean isRekeyEnabled() {
        // Read from the SSH client rather than from a context field.
        return context.getSSHFTPClient().isRekeyEnabled();
    }

    /**
     * Enable/disable rekey during transfer, i.e. a re-exchange of keys between the
     * client and server.
     *
     * @param enableRekey true to enable; false to disable
     */
    public void setRekeyEnabled(boolean enableRekey) {
        // There is no checkConnection call here, so this setter doesn't throw when already
        // connected.
        context.getSSHFTPClient().setRekeyEnabled(enableRekey);
    }

    /**
     * Return whether parallel write mode is enabled.
     *
     * @see #setParallelWriteMode
     * @return true if enabled; false otherwise
     */
    public boolean isParallelWriteMode() {
        return context.isParallelWriteMode();
    }

    /**
     * Set the parallel write mode. When disabled, all writes occur sequentially.
     *
     * @param parallelWriteMode true if this is enabled; false otherwise
     * @throws FTPException thrown if a connection has already been made
     */
    public void setParallelWriteMode(boolean parallelWriteMode) throws FTPException {
        context.checkConnection(false);
        context.setParallelWriteMode(parallelWriteMode);
    }

    /**
     * Return the private key file name. This is the file name that will be used
     * when performing SSH authentication.
     *
     * @return private key file name
     */
    public String getPrivateKeyFile() {
        return context.getPrivateKeyFile();
    }

    /**
     * Set the private key file name to be used during SSH authentication.
     * Setting this property is necessary when using public/private key
     * authentication.
     *
     * @param privateKeyFileName    name of file
     * @throws FTPException already connected to server
     */
    public void setPrivateKeyFile(String privateKeyFileName)
            throws FTPException {
        context.checkConnection(false);
        // The key file, input stream and bytes are separate context settings. Setting one here
        // doesn't clear the others.
        context.setPrivateKeyFile(privateKeyFileName);
    }

    /**
     * Return the private key input stream. This is the input stream that will be used
     * when performing SSH authentication.
     *
     * @return private key input stream
     */
    public InputStream getPrivateKeyInputStream() {
        return context.getPrivateKeyInputStream();
    }

    /**
     * Set the private key input stream to be used during SSH authentication.
     * Setting this property is necessary when using public/private key
     * authentication.
     *
     * @param privateKeyInputStream    private key input stream
     * @throws FTPException already connected to server
     */
    public void setPrivateKeyInputStream(InputStream privateKeyInputStream)
            throws FTPException {
        context.checkConnection(false);
        // The stream is not read here; it is handed to the context for use during authentication.
        context.setPrivateKeyInputStream(privateKeyInputStream);
    }

    /**
     * Return the private key bytes. This is the byte array that will be used
     * when performing SSH authentication.
     *
     * @return private key bytes
     */
    public byte[] getPrivateKeyBytes() {
        return context.getPrivateKeyBytes();
    }

    /**
     * Set the private key bytes to be used during SSH authentication.
     * Setting this property is necessary when using public/private key
     * authentication.
     *
     * @param privateKeyBytes    private key bytes
     * @throws FTPException already connected to server
     */
    public void setPrivateKeyBytes(byte[] privateKeyBytes)
            throws FTPException {
        context.checkConnection(false);
        context.setPrivateKeyBytes(privateKeyBytes);
    }

    /**
     * Return the private key passphrase. This is the passphrase that will be used
     * when performing SSH authentication.
     *
     * @return private key passphrase
     */
    public String getPrivateKeyFilePassphrase() {
        return context.getPrivateKeyFilePassphrase();
    }

    /**
     * Sets the passphrase for the private key to be used during SSH
     * authentication.
     *
     * @param privateKeyFilePassphrase    passphrase for the private key file
     * @throws FTPException thrown if a connection has already been made
     */
    public void setPrivateKeyFilePassphrase(String privateKeyFilePassphrase)
            throws FTPException {
        context.checkConnection(false);
        context.setPrivateKeyFilePassphrase(privateKeyFilePassphrase);
    }

    /**
     * Return the compression delay setting
     *
     * @see #setCompressionDelayed
     * @return setting for compression delay
     */
    public synchronized boolean isCompressionDelayed() {
        // Synchronized on this settings object only. Unsynchronized accessors here and direct use
        // of the context elsewhere are not ordered against it.
        return context.isCompressionDelayed();
    }

    /**
     * Set the compression delayed setting. When used, this option will delay the
     * initialisation of compression until authentication has occured.
     *
     * @param compressionDelayed true to delay compression; false otherwise
     * @throws FTPException thrown if a connection has already been made
     */
    public synchronized void setCompressionDelayed(boolean compressionDelayed)
            throws FTPException {
        context.checkConnection(false);
        context.setCompressionDelayed(compressionDelayed);
    }

    /**
     * Returns an array of SSHFTPAlgorithm objects containing all enabled algorithms.
     *
     * @return an array of SSHFTPAlgorithm objects.
     */
    public synchronized SSHFTPAlgorithm[] getEnabledAlgorithms() {
        // There is no connection check, so the enabled list can be read at any time.
        return context.getSSHFTPClient().getEnabledAlgorithms();
    }

    /**
     * Returns an array of SSHFTPAlgorithm objects containing all enabled algorithms by type.
     *
     * @param algorithmType
     *               the algorithm type. One of {@link SSHFTPAlgorithm#KEY_EXCHANGE},
     *                                          {@link SSHFTPAlgorithm#PUBLIC_KEY},
     *                                          {@link SSHFTPAlgorithm#CIPHER},
     *                                          {@link SSHFTPAlgorithm#MESSAGE_AUTHENTICATION}
     *                                          {@link SSHFTPAlgorithm#COMPRESSION}
     * @throws SSHFTPException
     *              if the algorithms cannot be retrieved
     * @return an array of SSHFTPAlgorithm objects.
     */
    public synchronized SSHFTPAlgorithm[] getEnabledAlgorithms(int algorithmType)
            throws SSHFTPException {
        // The type should be one of the listed SSHFTPAlgorithm constants. How other values are
        // rejected is up to the client, which reports failure as SSHFTPException.
        return context.getSSHFTPClient().getEnabledAlgorithms(algorithmType);
    }

    /**
     * Disable all algorithms for the specified type.
     *
     * @param algorithmType
     *               the algorithm type. One of {@link SSHFTPAlgorithm#KEY_EXCHANGE},
     *                                          {@link SSHFTPAlgorithm#PUBLIC_KEY},
     *                                          {@link SSHFTPAlgorithm#CIPHER},
     *                                          {@link SSHFTPAlgorithm#MESSAGE_AUTHENTICATION}
     *                                          {@link SSHFTPAlgorithm#COMPRESSION}
     * @throws FTPException
     *              thrown if a connection has already been made
     */
    public void disableAllAlgorithms(int algorithmType)
            throws FTPException {
        context.checkConnection(false);
        // Changes what the client advertises. The connection check makes sure this happens before
        // negotiation starts.
        context.getSSHFTPClient().disableAllAlgorithms(algorithmType);
    }

    /**
     * Disable all algorithms for all types.
     *
     * @throws FTPException
     *              thrown if a connection has already been made
     */
    public void disableAllAlgorithms()
            throws FTPException {
        context.checkConnection(false);
        // Covers every type at once, behind the same single connection check.
        context.getSSHFTPClient().disableAllAlgorithms();
    }

    /**
     * Set the status flag for an algorithm. When enabled, the algorithm will be
     * advertised. When disabled the algorithm will not be advertised - this
     * means that it cannot be negotiated for.
     *
     * @param algo
     *               the algorithm
     * @param enabled
     *               true to advertise,
     *               false otherwise.
     *
     * @throws FTPException thrown if a connection has already been made
     */
    public void setAlgorithmEnabled(SSHFTPAlgorithm algo, boolean enabled)
            throws FTPException {
        context.checkConnection(false);
        // Only advertised algorithms can be negotiated, so this must run before connecting, and
        // the check enforces that.
        context.getSSHFTPClient().setAlgorithmEnabled(algo, enabled);
    }

    /**
     * Get the maximum SSH_FXP_DATA packet size.
     *
     * @return the maximum SSH_FXP_DATA packet size
     */
    public int getMaxPacketSize() {
        return context.getMaxPacketSize();
    }

    /**
     * Set the maximum SSH_FXP_DATA packet size.
     *
     * @param maxPacketSize the maximum SSH_FXP_DATA packet size
     *
     * @throws FTPException thrown if a connection has already been made
     */
    public void setMaxPacketSize(int maxPacketSize)
            throws FTPException {
        context.checkConnection(false);
        // There is no range check here; the value goes to the context unchanged.
        context.setMaxPacketSize(maxPacketSize);
    }

    /**
     * Gets the authentication type. The value is used to determine which type of
     * authentication will be used by default.
     *
     * @return the authentication type.
     */
    public SSHAuthenticationType getAuthenticationType() {
        return context.getSSHAuthenticationType();
    }

    /**
     * Sets the authentication type. The value is used to determine which type of
     * authentication will be used by default.
     *
     * @param authType authentication type
     * @throws FTPException thrown if a connection has already been made
     */
    public void setAuthenticationType(SSHAuthenticationType authType)
            throws FTPException {
        context.checkConnection(false);
        // Only the default type is set here. Nothing checks that matching credentials, such as a
        // key or prompts, have been supplied.
        context.setSSHAuthenticationType(authType);
    }

    /**
     * a list of the prompts used when the
     * keyboard-interactive authentication is used. These prompts will be
     * displayed to the user and their values used for authentication.
     *
     * @return SSHAuthPrompt[] the list of authentication prompts.
     */
    public SSHAuthPrompt[] getSSHAuthPrompts() {
        return context.getSSHAuthPrompts();
    }

    /**
     * Sets prompts used when the
     * keyboard-interactive authentication is used. These prompts will be
     * displayed to the user and their values used for authentication.
     *
     * @param authPrompts the list of authentication prompts.
     * @throws FTPException thrown if a connection has already been made
     */
    public void setSSHAuthPrompts(SSHAuthPrompt[] authPrompts)
            throws FTPException {
        context.checkConnection(false);
        // There is no check here for a null or empty array.
        context.setSSHAuthPrompts(authPrompts);
    }

    /**
     * Return whether ports should be taken into account when examining known_hosts file.
     * @return true if ports are to be taken into account; false otherwise
     */
    public boolean isPortsInKnownHosts() {
        return context.isPortsInKnownHosts();
    }

    /**
     * Set whether ports should be taken into account when examining known_hosts file.
     * @param portsInKnownHosts true if ports are to be taken into account; false otherwise
     * @throws FTPException thrown if already connected
     */
    public void setPortsInKnownHosts(boolean portsInKnownHosts) throws FTPException {
        context.checkConnection(false);
        context.setPortsInKnownHosts(portsInKnownHosts);
    }

    /**
     * Set the string that will be sent from the client to the server to indicate the EOL
     * marker (used when uploading ASCII data).
     *
     * @param remoteEOL the remote EOL marker
     * @throws FTPException thrown if a connection has already been made
     */
    public void setRemoteEOL(String remoteEOL) throws FTPException {
        context.checkConnection(false);
        // The marker isn't validated here; null or empty values pass straight to the context.
        context.setRemoteEOL(remoteEOL);
    }

    /**
     * Get the EOL marker sent to the server.
     *
     * @return  the remote EOL marker
     */
    public String getRemoteEOL()
    {
        // Getters skip the connection check, so they can be called before or after connecting.
        return context.getRemoteEOL();
    }

    /**
     * Assigned only in the constructor and never reassigned in this class.
     */
    private SecureConnectionContext context;

}
