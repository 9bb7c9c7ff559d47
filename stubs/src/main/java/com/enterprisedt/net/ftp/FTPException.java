// Stand-in for the FTP client library: what this project calls, handing the work on to Apache Commons Net and JSch.
package com.enterprisedt.net.ftp;

/**
 * A failure reported by the FTP or SFTP server or by the client. Checked, and not an IOException:
 * callers catch IOException first.
 */
public class FTPException extends Exception {

    public FTPException(String msg) {
        super(msg);
    }

    public FTPException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
