package com.evvenix.support.component.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.evvenix.GlobalDefine;

import java.io.File;
import java.util.ArrayList;

/**
 * Storage places for downloads: the primary external storage and the app's folders on every
 * mounted storage.
 */
public class SdCardUtil {

    /** The free bytes of the storage holding the path (0 when it doesn't exist). */
    public static long getAvailableSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        // Walks up to the nearest existing ancestor, so a folder not yet made still reports the
        // free space of its storage.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(file.getAbsolutePath());
            // StatFs throws for a path it can't read, and that counts as no free space.
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /** True when the folder exists or could be made, and can be written. */
    public static boolean checkPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // mkdirs also makes missing parents. The folder must be writable as well to count.
        return (dir.exists() || dir.mkdirs()) && dir.canWrite();
    }

    /** The primary external storage when mounted, else null. */
    public static String getDefaultSDPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    /** The app's video folder under a storage root: "/&lt;app path name&gt;/video/". */
    public static String getVideoSubDir(Context context) {
        return "/" + GlobalDefine.APP_PATH_NAME + "/video/";
    }

    /** The folder where the device id is kept across installs. */
    public static String getDeviceIdPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + GlobalDefine.APP_PATH_NAME + "/.device/";
    }

    /** The roots of the mounted storages: the primary one first, then the others the app may use. */
    public static ArrayList<String> getInternalAndExternalSDPath(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        String primary = getDefaultSDPath(context);
        if (primary != null) {
            paths.add(primary);
        }
        // Null entries stand for storages that are not mounted right now.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                // Each entry looks like "<root>/Android/data/<package>/files". Cutting at
                // "/Android/" turns "/storage/1234-5678/Android/data/..." into
                // "/storage/1234-5678".
                int android = path.indexOf("/Android/");
                String root = android > 0 ? path.substring(0, android) : path;
                // The primary root may already be in the list, so duplicates are skipped.
                if (!paths.contains(root)) {
                    paths.add(root);
                }
            }
        }
        return paths;
    }

    /**
     * The saved video folder when it is still on a mounted storage that can be written, else the
     * video folder of the primary storage (or "" when there is none).
     */
    public static String getUsefulVideoPath(Context context, String videoDir) {
        if (!TextUtils.isEmpty(videoDir)) {
            for (String root : getInternalAndExternalSDPath(context)) {
                // The folder must lie under a current root, so a folder saved on a storage that
                // has since gone is not reused.
                if (videoDir.startsWith(root) && checkPath(videoDir)) {
                    return videoDir;
                }
            }
        }
        String primary = getDefaultSDPath(context);
        return primary != null ? primary + getVideoSubDir(context) : "";
    }
}
