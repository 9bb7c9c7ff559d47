// Stand-in for the FTP client library: the levels of its logging.
package com.enterprisedt.util.debug;

/** A logging level; a message is written when its level is at or below the set level. */
public final class Level {

    public static final Level OFF = new Level(0, "OFF");
    public static final Level FATAL = new Level(1, "FATAL");
    public static final Level ERROR = new Level(2, "ERROR");
    public static final Level INFO = new Level(3, "INFO");
    public static final Level DEBUG = new Level(4, "DEBUG");
    public static final Level ALL = new Level(5, "ALL");

    private final int rank;
    private final String name;

    private Level(int rank, String name) {
        this.rank = rank;
        this.name = name;
    }

    boolean isEnabledAt(Level setLevel) {
        return rank <= setLevel.rank;
    }

    public String toString() {
        return name;
    }
}
