/*
 * Deletes a file, or a whole directory tree, on its own thread once started. Directories go
 * through FileUtils2.deleteRecursive, and its IOException is only printed. The result of a plain
 * file delete is ignored.
 */
package com.tencent.x5gamesdk.common.utils;

import java.io.File;
import java.io.IOException;

final class FileDeleteThread extends Thread {
    final File file;

    FileDeleteThread(File outDir) {
        file = outDir;
    }

    public void run() {
        if (file.isDirectory()) {
            try {
                FileUtils2.deleteRecursive(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            file.delete();
        }
    }
}
