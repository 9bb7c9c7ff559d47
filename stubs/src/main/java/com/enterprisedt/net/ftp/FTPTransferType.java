// Stand-in for the FTP client library: what this project calls, handing the work on to Apache Commons Net and JSch.
package com.enterprisedt.net.ftp;

/** ASCII or binary transfers. */
public final class FTPTransferType {

    public static final FTPTransferType ASCII = new FTPTransferType("ASCII");
    public static final FTPTransferType BINARY = new FTPTransferType("BINARY");

    private final String name;

    private FTPTransferType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
