// Stand-in for the FTP client library: what this project calls, handing the work on to Apache Commons Net and JSch.
package com.enterprisedt.net.ftp.pro;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.io.IOException;
import java.text.ParseException;

/**
 * The operations a script runs, over FTP, FTPS or SFTP alike.
 */
public interface ProFTPClientInterface {

    void setRemoteHost(String host) throws IOException, FTPException;

    void setRemotePort(int port) throws FTPException;

    void setTimeout(int millis) throws IOException, FTPException;

    void connect() throws IOException, FTPException;

    boolean connected();

    void quit() throws IOException, FTPException;

    void setType(FTPTransferType type) throws IOException, FTPException;

    void chdir(String dir) throws IOException, FTPException;

    void cdup() throws IOException, FTPException;

    void mkdir(String dir) throws IOException, FTPException;

    void rmdir(String dir) throws IOException, FTPException;

    void delete(String remoteFile) throws IOException, FTPException;

    void rename(String from, String to) throws IOException, FTPException;

    /** Fetches remoteFile into localPath (a file, or a folder to put it in). */
    void get(String localPath, String remoteFile) throws IOException, FTPException;

    /** Sends localPath as remoteFile, appending to it when append is true. */
    void put(String localPath, String remoteFile, boolean append) throws IOException, FTPException;

    /** Fetches every remote file of the current folder matching the wildcard into localDir. */
    void mget(String localDir, String wildcard) throws IOException, FTPException, ParseException;

    /** Sends every file of localDir matching the wildcard. */
    void mput(String localDir, String wildcard) throws IOException, FTPException;

    /** Deletes every remote file of the current folder matching the wildcard. */
    void mdelete(String wildcard) throws IOException, FTPException, ParseException;
}
