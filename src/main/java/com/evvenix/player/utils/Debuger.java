/*
 * Passes each player log message to LogTool.d, always under the tag held in TAG.
 */
package com.evvenix.player.utils;

import com.evvenix.support.component.util.LogTool;

/**
 * The player's event log.
 */
public class Debuger {
    private static final String TAG = "WQPlayer";

    public static void printfLog(String log) {
        LogTool.d(TAG, log);
    }
}
