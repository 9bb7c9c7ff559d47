// Stand-in for the FTP client library: its string helpers.
package com.enterprisedt.util;

public final class StringUtils {

    private StringUtils() {
    }

    /** The words of str, split on runs of whitespace. */
    public static String[] split(String str) {
        return str.trim().split("\\s+");
    }
}
