/*
 * Thin wrapper over android.util.Log at error, debug and info levels; the one-argument forms use
 * the shared "evvenix" tag, and String.valueOf passes a null message on as the text "null".
 */
package com.evvenix.support.component.util;

import android.util.Log;

/**
 * The app's log: one tag, or the caller's tag.
 */
public class LogTool {

    private static final String TAG = "evvenix";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
