// Stand-in for the FTP client library: its logger, writing at one level shared by all loggers to shared appenders.
package com.enterprisedt.util.debug;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A named logger. The level and the appenders are shared by every logger. */
public class Logger {

    private static final List<FileAppender> appenders = new CopyOnWriteArrayList<>();
    private static volatile Level level = Level.OFF;

    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public static void setLevel(Level newLevel) {
        level = newLevel;
    }

    public static void addAppender(FileAppender appender) {
        appenders.add(appender);
    }

    /** Closes and removes every appender. */
    public static void clearAppenders() {
        for (FileAppender appender : appenders) {
            appender.close();
        }
        appenders.clear();
    }

    /**
     * This stub only writes ERROR messages; the library's Logger also has fatal, warn, info and
     * debug methods.
     */
    public void error(String message) {
        log(Level.ERROR, message, null);
    }

    public void error(String message, Throwable t) {
        log(Level.ERROR, message, t);
    }

    private void log(Level at, String message, Throwable t) {
        if (!at.isEnabledAt(level) || appenders.isEmpty()) {
            return;
        }
        StringBuilder line = new StringBuilder()
                .append(at).append(" [").append(name).append("] ")
                .append(new SimpleDateFormat("d MMM yyyy HH:mm:ss.SSS").format(new Date()))
                .append(" : ").append(message);
        if (t != null) {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            line.append(System.lineSeparator()).append(trace.toString().trim());
        }
        for (FileAppender appender : appenders) {
            appender.log(line.toString());
        }
    }
}
