// Stand-in for the FTP client library: what this project calls, handing the work on to Apache Commons Net and JSch.
package com.enterprisedt.net.ftp.ssh;

import com.enterprisedt.net.ftp.FTPException;

/** A failure of the SSH connection or of an SFTP request. */
public class SSHFTPException extends FTPException {

    public SSHFTPException(String msg) {
        super(msg);
    }

    public SSHFTPException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
