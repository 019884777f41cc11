package com.evvenix.support.component.util;

/**
 * One-way digests used to name files after the text they stand for.
 */
public class SecurityUtil {

    /** The MD5 of the text as 32 lower-case hex digits. */
    public static String encrypt(String text) {
        // The same text always gives the same digest, which makes a stable file name.
        return StringUtils.getMD5Str(text);
    }
}
