// Stand-in for the FTP client library: what this project calls, handing the work on to Apache Commons Net and JSch.
package com.enterprisedt.net.ftp.ssh;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.async.internal.SecureConnectionContext;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An SFTP client over JSch: password, key or keyboard-interactive login, the enabled algorithms
 * advertised, and the script operations on the SFTP channel.
 */
public class SSHFTPClient implements ProFTPClientInterface {

    /** Bytes moved after which a new key exchange is made when rekey is enabled (RFC 4253, 9). */
    private static final long REKEY_BYTES = 1L << 30;

    private final SecureConnectionContext context;
    private final Set<SSHFTPAlgorithm> enabled = new HashSet<>(Arrays.asList(SSHFTPAlgorithm.ALL));
    private String host;
    private int port = 22;
    private int timeout;
    private String user;
    private String password;
    private boolean rekeyEnabled = true;
    private long bytesSinceKex;
    private Session session;
    private ChannelSftp sftp;

    public SSHFTPClient() {
        this.context = new SecureConnectionContext(this);
    }

    /** A client whose settings are held by the given context. */
    public SSHFTPClient(SecureConnectionContext context) {
        this.context = context;
    }

    public SSHFTPValidator getValidator() {
        return context.getSSHServerValidator();
    }

    public void setAuthentication(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void setRemoteHost(String host) {
        this.host = host;
    }

    public void setRemotePort(int port) {
        this.port = port;
    }

    public void setTimeout(int millis) {
        this.timeout = millis;
    }

    public boolean isRekeyEnabled() {
        return rekeyEnabled;
    }

    public void setRekeyEnabled(boolean rekeyEnabled) {
        this.rekeyEnabled = rekeyEnabled;
    }

    /** The enabled algorithms, in the fixed order of preference of SSHFTPAlgorithm. */
    public SSHFTPAlgorithm[] getEnabledAlgorithms() {
        return Arrays.stream(SSHFTPAlgorithm.ALL).filter(enabled::contains).toArray(SSHFTPAlgorithm[]::new);
    }

    public SSHFTPAlgorithm[] getEnabledAlgorithms(int type) throws SSHFTPException {
        checkType(type);
        List<SSHFTPAlgorithm> list = new ArrayList<>();
        for (SSHFTPAlgorithm a : getEnabledAlgorithms())
            if (a.getAlgorithmType() == type)
                list.add(a);
        return list.toArray(new SSHFTPAlgorithm[0]);
    }

    public void disableAllAlgorithms(int type) throws FTPException {
        checkType(type);
        enabled.removeIf(a -> a.getAlgorithmType() == type);
    }

    public void disableAllAlgorithms() {
        enabled.clear();
    }

    public void setAlgorithmEnabled(SSHFTPAlgorithm algo, boolean on) {
        if (on)
            enabled.add(algo);
        else
            enabled.remove(algo);
    }

    private static void checkType(int type) throws SSHFTPException {
        if (type < SSHFTPAlgorithm.KEY_EXCHANGE || type > SSHFTPAlgorithm.COMPRESSION)
            throw new SSHFTPException("Unknown algorithm type " + type);
    }

    public void connect() throws IOException, FTPException {
        if (connected())
            throw new SSHFTPException("Already connected");
        JSch jsch = new JSch();
        Session s = null;
        try {
            if (context.getPrivateKeyFile() != null)
                jsch.addIdentity(context.getPrivateKeyFile(), context.getPrivateKeyFilePassphrase());
            byte[] key = context.getPrivateKeyBytes();
            if (key == null && context.getPrivateKeyInputStream() != null)
                key = context.getPrivateKeyInputStream().readAllBytes();
            if (key != null)
                jsch.addIdentity("private-key", key, null, context.getPrivateKeyFilePassphrase() == null
                        ? null : context.getPrivateKeyFilePassphrase().getBytes("UTF-8"));
            boolean validate = getValidator().isHostValidationEnabled();
            File known = new File(System.getProperty("user.home"), ".ssh/known_hosts");
            if (validate && known.isFile())
                jsch.setKnownHosts(known.getPath());
            s = jsch.getSession(user, host, port);
            s.setConfig("StrictHostKeyChecking", validate ? "yes" : "no");
            for (int type = 0; type < SSHFTPAlgorithm.CONFIG_KEYS.length; type++) {
                StringBuilder names = new StringBuilder();
                for (SSHFTPAlgorithm a : getEnabledAlgorithms(type)) {
                    if (a == SSHFTPAlgorithm.COMPRESSION_ZLIB && context.isCompressionDelayed())
                        continue;
                    names.append(names.length() > 0 ? "," : "").append(a.getCode());
                }
                if (names.length() == 0)
                    throw new SSHFTPException("No algorithm of type " + type + " is enabled");
                for (String configKey : SSHFTPAlgorithm.CONFIG_KEYS[type])
                    s.setConfig(configKey, names.toString());
            }
            if (context.getSSHAuthenticationType() != null)
                s.setConfig("PreferredAuthentications", context.getSSHAuthenticationType().toString());
            if (password != null)
                s.setPassword(password);
            s.setUserInfo(new Prompts());
            s.setTimeout(timeout);
            s.connect(timeout);
            ChannelSftp channel = (ChannelSftp) s.openChannel("sftp");
            channel.connect(timeout);
            session = s;
            sftp = channel;
            bytesSinceKex = 0;
        } catch (JSchException ex) {
            if (s != null)
                s.disconnect();
            throw new SSHFTPException(ex.getMessage(), ex);
        }
    }

    /** Answers keyboard-interactive prompts from the context's prompts, else with the password. */
    private class Prompts implements UserInfo, UIKeyboardInteractive {
        public String[] promptKeyboardInteractive(String dest, String name, String instruction,
                String[] prompts, boolean[] echo) {
            String[] answers = new String[prompts.length];
            for (int i = 0; i < prompts.length; i++) {
                answers[i] = password;
                SSHAuthPrompt[] given = context.getSSHAuthPrompts();
                for (int j = 0; given != null && j < given.length; j++)
                    if (prompts[i].trim().equalsIgnoreCase(given[j].getPrompt().trim()))
                        answers[i] = given[j].getResponse();
                if (answers[i] == null)
                    return null;
            }
            return answers;
        }
        public String getPassphrase() { return context.getPrivateKeyFilePassphrase(); }
        public String getPassword() { return password; }
        public boolean promptPassword(String message) { return password != null; }
        public boolean promptPassphrase(String message) { return context.getPrivateKeyFilePassphrase() != null; }
        public boolean promptYesNo(String message) { return false; }
        public void showMessage(String message) { }
    }

    public boolean connected() {
        return session != null && session.isConnected();
    }

    public void quit() throws IOException, FTPException {
        ChannelSftp channel = channel();
        channel.exit();
        session.disconnect();
        sftp = null;
        session = null;
    }

    /** SFTP moves bytes as they are: there is no transfer type to set. */
    public void setType(FTPTransferType type) throws IOException, FTPException {
        channel();
    }

    public void chdir(String dir) throws IOException, FTPException {
        run(() -> channel().cd(dir), dir);
    }

    public void cdup() throws IOException, FTPException {
        run(() -> channel().cd(".."), "..");
    }

    public void mkdir(String dir) throws IOException, FTPException {
        run(() -> channel().mkdir(dir), dir);
    }

    public void rmdir(String dir) throws IOException, FTPException {
        run(() -> channel().rmdir(dir), dir);
    }

    public void delete(String remoteFile) throws IOException, FTPException {
        run(() -> channel().rm(remoteFile), remoteFile);
    }

    public void rename(String from, String to) throws IOException, FTPException {
        run(() -> channel().rename(from, to), from);
    }

    /** A local folder takes the remote file under its own name. */
    public void get(String localPath, String remoteFile) throws IOException, FTPException {
        run(() -> channel().get(remoteFile, localPath), remoteFile);
        File local = new File(localPath);
        moved(local.isDirectory() ? new File(local, new File(remoteFile).getName()).length() : local.length());
    }

    public void put(String localPath, String remoteFile, boolean append) throws IOException, FTPException {
        run(() -> channel().put(localPath, remoteFile, append ? ChannelSftp.APPEND : ChannelSftp.OVERWRITE),
                remoteFile);
        moved(new File(localPath).length());
    }

    public void mget(String localDir, String wildcard) throws IOException, FTPException {
        for (String name : remoteFiles(wildcard))
            get(localDir, name);
    }

    public void mput(String localDir, String wildcard) throws IOException, FTPException {
        PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + wildcard);
        File[] files = new File(localDir).listFiles();
        if (files == null)
            throw new IOException("Cannot list local folder " + localDir);
        for (File f : files)
            if (f.isFile() && matcher.matches(Path.of(f.getName())))
                put(f.getPath(), f.getName(), false);
    }

    public void mdelete(String wildcard) throws IOException, FTPException {
        for (String name : remoteFiles(wildcard))
            delete(name);
    }

    /** The plain files of the current remote folder whose names match the wildcard. */
    private List<String> remoteFiles(String wildcard) throws IOException, FTPException {
        PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + wildcard);
        List<String> names = new ArrayList<>();
        run(() -> {
            for (ChannelSftp.LsEntry e : channel().ls("."))
                if (e.getAttrs().isReg() && matcher.matches(Path.of(e.getFilename())))
                    names.add(e.getFilename());
        }, wildcard);
        return names;
    }

    /** Counts bytes moved, and makes a new key exchange past REKEY_BYTES when rekey is enabled. */
    private void moved(long bytes) throws SSHFTPException {
        bytesSinceKex += bytes;
        if (rekeyEnabled && bytesSinceKex >= REKEY_BYTES) {
            try {
                session.rekey();
            } catch (Exception ex) {
                throw new SSHFTPException("Rekey failed: " + ex.getMessage(), ex);
            }
            bytesSinceKex = 0;
        }
    }

    private ChannelSftp channel() throws SSHFTPException {
        if (!connected())
            throw new SSHFTPException("Not connected");
        return sftp;
    }

    private interface SftpCall {
        void call() throws SftpException, SSHFTPException;
    }

    private static void run(SftpCall call, String path) throws SSHFTPException {
        try {
            call.call();
        } catch (SftpException ex) {
            throw new SSHFTPException(ex.getMessage() + ": " + path, ex);
        }
    }
}
