// Stand-in for the FTP client library: where its log lines go.
package com.enterprisedt.util.debug;

/** A destination for log lines. */
public interface Appender {

    void log(String line);

    void close();
}
