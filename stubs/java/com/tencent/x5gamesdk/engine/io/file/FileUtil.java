/* Stand-in for the x5gamesdk engine file helper (Tencent, not served). */
package com.tencent.x5gamesdk.engine.io.file;

import java.io.File;

public class FileUtil {

    /** Deletes the named file in the folder; false when either is missing. */
    public static boolean deleteFile(String fileName, String folder) {
        if (fileName == null || folder == null) {
            return false;
        }
        File file = new File(folder, fileName);
        return file.exists() && file.delete();
    }
}
