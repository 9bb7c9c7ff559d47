// Stand-in for the FTP client library: what this project calls, handing the work on to Apache Commons Net and JSch.
package com.enterprisedt.net.ftp;

/** ASCII or binary transfers. */
public enum FTPTransferType {
    ASCII, BINARY
}
