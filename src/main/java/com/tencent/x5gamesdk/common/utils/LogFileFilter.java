/*
 * Accepts any name that contains "log.dat" anywhere, so dated ".log.dat" files and their ".zip"
 * copies both match.
 */
package com.tencent.x5gamesdk.common.utils;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
        if (name.contains("log.dat")) {
            return true;
        }
        return false;
    }
}
