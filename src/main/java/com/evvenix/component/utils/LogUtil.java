/*
 * Passes debug and error lines to android.util.Log; String.valueOf turns a null message into the
 * text "null" first.
 */
package com.evvenix.component.utils;

import android.util.Log;

/**
 * Log lines of the download component.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
