// Stand-in for the FTP client library: what this project calls, handing the work on to Apache Commons Net and JSch.
package com.enterprisedt.net.ftp;

/** The file transfer protocols a client can speak. */
public final class Protocol {

    public static final Protocol FTP = new Protocol("FTP");
    public static final Protocol SFTP = new Protocol("SFTP");
    public static final Protocol FTPS_EXPLICIT = new Protocol("FTPS (explicit)");
    public static final Protocol FTPS_IMPLICIT = new Protocol("FTPS (implicit)");

    private final String name;

    private Protocol(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
