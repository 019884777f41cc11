package com.evvenix.support.component.html;

/**
 * Text checks used with the HTML helpers.
 */
public class TextUtils {

    /** True for null and "". */
    public static boolean isEmpty(CharSequence text) {
        // Only length 0 counts: a string of spaces is not empty.
        return text == null || text.length() == 0;
    }
}
