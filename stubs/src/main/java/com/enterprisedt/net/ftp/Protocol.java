// Stand-in for the FTP client library: what this project calls, handing the work on to Apache Commons Net and JSch.
package com.enterprisedt.net.ftp;

/** The file transfer protocols a client can speak. */
public enum Protocol {
    FTP, SFTP, FTPS_EXPLICIT, FTPS_IMPLICIT
}
