/* Stand-in for the x5gamesdk string helpers (Tencent, not served). */
package com.tencent.x5gamesdk.common.utils;

public class StringUtils2 {

    /** The text with every character that is not a letter, digit or underscore turned into "_". */
    public static String toFileNamePrefix(String text) {
        return text == null ? "" : text.replaceAll("[^A-Za-z0-9_]", "_");
    }
}
