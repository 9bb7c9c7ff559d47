// Stand-in for the FTP client library: its logging to a file.
package com.enterprisedt.util.debug;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** Appends log lines to a file. */
public class FileAppender {

    private final PrintWriter out;

    public FileAppender(String path) throws IOException {
        out = new PrintWriter(new FileWriter(path, true), true);
    }

    public synchronized void log(String line) {
        out.println(line);
    }

    public synchronized void close() {
        out.close();
    }
}
