// Stand-in for the FTP client library: a plain FTP client handing the work on to Apache Commons Net.
package com.enterprisedt.net.ftp;

import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * An FTP client: passive mode and binary transfers unless set otherwise. A refusal by the server
 * is thrown as an FTPException carrying the server's reply.
 */
public class FTPClient implements ProFTPClientInterface {

    /** The Commons Net client of the current connection, made by {@link #createClient()}. */
    protected org.apache.commons.net.ftp.FTPClient ftp;

    private String remoteHost;
    private int remotePort = -1;
    private int timeout;
    private FTPConnectMode connectMode = FTPConnectMode.PASV;
    private FTPTransferType type = FTPTransferType.BINARY;

    /** Makes the Commons Net client for a new connection; subclasses swap in another kind. */
    protected org.apache.commons.net.ftp.FTPClient createClient() {
        return new org.apache.commons.net.ftp.FTPClient();
    }

    public void setRemoteHost(String host) throws IOException, FTPException {
        this.remoteHost = host;
    }

    public void setRemotePort(int port) throws FTPException {
        this.remotePort = port;
    }

    public void setTimeout(int millis) throws IOException, FTPException {
        this.timeout = millis;
    }

    public void setConnectMode(FTPConnectMode mode) {
        this.connectMode = mode;
        if (ftp != null) {
            applyConnectMode();
        }
    }

    public void connect() throws IOException, FTPException {
        ftp = createClient();
        ftp.setControlEncoding("UTF-8");
        if (timeout > 0) {
            ftp.setConnectTimeout(timeout);
            ftp.setDefaultTimeout(timeout);
            ftp.setDataTimeout(timeout);
        }
        ftp.connect(remoteHost, remotePort > 0 ? remotePort : ftp.getDefaultPort());
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            String reply = reply();
            ftp.disconnect();
            throw new FTPException(reply);
        }
        applyConnectMode();
    }

    private void applyConnectMode() {
        if (connectMode == FTPConnectMode.ACTIVE) {
            ftp.enterLocalActiveMode();
        } else {
            ftp.enterLocalPassiveMode();
        }
    }

    public void login(String user, String password) throws IOException, FTPException {
        check(ftp.login(user, password));
        setType(type);
    }

    public boolean connected() {
        return ftp != null && ftp.isConnected();
    }

    public void quit() throws IOException, FTPException {
        try {
            ftp.logout();
        } finally {
            ftp.disconnect();
        }
    }

    public void setType(FTPTransferType type) throws IOException, FTPException {
        this.type = type;
        if (connected()) {
            check(ftp.setFileType(type == FTPTransferType.ASCII ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE));
        }
    }

    public void chdir(String dir) throws IOException, FTPException {
        check(ftp.changeWorkingDirectory(dir));
    }

    public void cdup() throws IOException, FTPException {
        check(ftp.changeToParentDirectory());
    }

    public void mkdir(String dir) throws IOException, FTPException {
        check(ftp.makeDirectory(dir));
    }

    public void rmdir(String dir) throws IOException, FTPException {
        check(ftp.removeDirectory(dir));
    }

    public void delete(String remoteFile) throws IOException, FTPException {
        check(ftp.deleteFile(remoteFile));
    }

    public void rename(String from, String to) throws IOException, FTPException {
        check(ftp.rename(from, to));
    }

    public void get(String localPath, String remoteFile) throws IOException, FTPException {
        File local = new File(localPath);
        if (local.isDirectory()) {
            local = new File(local, new File(remoteFile).getName());
        }
        boolean done = false;
        try (OutputStream out = new FileOutputStream(local)) {
            done = ftp.retrieveFile(remoteFile, out);
        } finally {
            if (!done) {
                local.delete();
            }
        }
        check(done);
    }

    public void put(String localPath, String remoteFile, boolean append) throws IOException, FTPException {
        try (InputStream in = new FileInputStream(localPath)) {
            check(append ? ftp.appendFile(remoteFile, in) : ftp.storeFile(remoteFile, in));
        }
    }

    public void mget(String localDir, String wildcard) throws IOException, FTPException, ParseException {
        for (String name : matching(wildcard)) {
            get(new File(localDir, name).getPath(), name);
        }
    }

    public void mput(String localDir, String wildcard) throws IOException, FTPException {
        File[] files = new File(localDir).listFiles();
        if (files == null) {
            throw new FTPException("Not a folder: " + localDir);
        }
        Pattern pattern = wildcard(wildcard);
        for (File file : files) {
            if (file.isFile() && pattern.matcher(file.getName()).matches()) {
                put(file.getPath(), file.getName(), false);
            }
        }
    }

    public void mdelete(String wildcard) throws IOException, FTPException, ParseException {
        for (String name : matching(wildcard)) {
            delete(name);
        }
    }

    /** Lists a remote folder (null: the current one) with names, kinds, sizes and dates. */
    public FTPFile[] dirDetails(String path) throws IOException, FTPException {
        // MLSD gives exact UTC dates; LIST is the fallback for servers without it.
        org.apache.commons.net.ftp.FTPFile[] list = ftp.hasFeature("MLST") ? ftp.mlistDir(path) : ftp.listFiles(path);
        check(FTPReply.isPositiveCompletion(ftp.getReplyCode()));
        List<FTPFile> files = new ArrayList<>();
        for (org.apache.commons.net.ftp.FTPFile f : list) {
            if (f != null) {
                Date date = f.getTimestamp() == null ? new Date(0L) : f.getTimestamp().getTime();
                files.add(new FTPFile(f.getName(), f.isDirectory(), f.getSize(), date));
            }
        }
        return files.toArray(new FTPFile[0]);
    }

    /** Names of the files of the current remote folder matching a wildcard of * and ?. */
    private List<String> matching(String wildcard) throws IOException, FTPException {
        Pattern pattern = wildcard(wildcard);
        List<String> names = new ArrayList<>();
        for (FTPFile file : dirDetails(null)) {
            if (!file.isDir() && pattern.matcher(file.getName()).matches()) {
                names.add(file.getName());
            }
        }
        return names;
    }

    private static Pattern wildcard(String wildcard) {
        StringBuilder regex = new StringBuilder();
        for (char c : wildcard.trim().toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString());
    }

    /** Throws the server's last reply as an FTPException unless ok. */
    protected void check(boolean ok) throws FTPException {
        if (!ok) {
            throw new FTPException(reply());
        }
    }

    private String reply() {
        String reply = ftp.getReplyString();
        return reply == null ? "No reply from the server" : reply.trim();
    }
}
