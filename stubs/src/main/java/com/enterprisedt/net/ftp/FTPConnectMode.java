// Stand-in for the FTP client library: what this project calls, handing the work on to Apache Commons Net and JSch.
package com.enterprisedt.net.ftp;

/** Passive or active data connections. */
public final class FTPConnectMode {

    public static final FTPConnectMode PASV = new FTPConnectMode("PASV");
    public static final FTPConnectMode ACTIVE = new FTPConnectMode("ACTIVE");

    private final String name;

    private FTPConnectMode(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
