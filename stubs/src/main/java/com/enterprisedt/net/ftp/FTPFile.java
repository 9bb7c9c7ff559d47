// Stand-in for the FTP client library: a remote file or folder as a listing gives it.
package com.enterprisedt.net.ftp;

import java.util.Date;

/** One entry of a remote folder listing. */
public class FTPFile {

    private final String name;
    private final boolean dir;
    private final long size;
    private final Date lastModified;

    public FTPFile(String name, boolean dir, long size, Date lastModified) {
        this.name = name;
        this.dir = dir;
        this.size = size;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    public boolean isDir() {
        return dir;
    }

    public long size() {
        return size;
    }

    public Date lastModified() {
        return lastModified;
    }
}
