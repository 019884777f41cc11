package com.evvenix.dowaload.multiplex.download.extension;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.evvenix.GlobalDefine;

import java.io.File;

/**
 * File helpers of the download engine.
 */
public class FileUtils {

    /** Free bytes where the videos are saved (the external storage when the folder is missing). */
    public static long getSdcardFreeSpace() {
        try {
            // The folder may not exist yet, so the walk goes up to its nearest existing ancestor,
            // which lies on the volume the videos will be written to.
            File dir = new File(GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR);
            while (dir != null && !dir.exists()) {
                dir = dir.getParentFile();
            }
            if (dir == null) {
                // This is reached when no ancestor exists, as with a relative path.
                dir = Environment.getExternalStorageDirectory();
            }
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            // Any failure reads as no free space.
            return 0;
        }
    }

    /**
     * A name for a new file in the folder that no file there has yet: the name itself, or with
     * "(1)", "(2)"... before its extension (e.g. "a.mp4" gives "a(1).mp4" when "a.mp4" exists).
     */
    public static String renameFileIfExist(String folder, String fileName) {
        if (TextUtils.isEmpty(folder) || TextUtils.isEmpty(fileName) || !new File(folder, fileName).exists()) {
            return fileName;
        }
        int dot = fileName.lastIndexOf('.');
        // The dot must be past the first character, so ".nomedia" has no extension and gives
        // ".nomedia(1)".
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        int i = 1;
        String name;
        // Counting starts at 1. When n numbered names are taken, n+1 names are checked.
        do {
            name = base + "(" + i + ")" + ext;
            i++;
        } while (new File(folder, name).exists());
        return name;
    }
}
