package com.ixlara.reader.loader.utils;

import android.util.Log;

/**
 * Debug trace of the reader plug-in loader.
 */
public class TraceLog {

    /**
     * Debug level only, under the caller's own tag.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
