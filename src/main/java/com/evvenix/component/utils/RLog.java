package com.evvenix.component.utils;

import android.util.Log;

/**
 * Verbose trace lines of the download component.
 */
public class RLog {

    public static void v(String tag, String msg) {
        // A null message is logged as the text "null".
        Log.v(tag, String.valueOf(msg));
    }
}
