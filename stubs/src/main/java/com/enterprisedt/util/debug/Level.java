// Stand-in for the FTP client library: the levels of its logging.
package com.enterprisedt.util.debug;

/** A logging level; a message is written when its level is at or below the set level. */
public enum Level {
    OFF, FATAL, ERROR, INFO, DEBUG, ALL;

    boolean isEnabledAt(Level setLevel) {
        return compareTo(setLevel) <= 0;
    }
}
