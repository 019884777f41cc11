package com.evvenix.component;

import android.os.Environment;
import android.os.StatFs;

import com.evvenix.component.data.VideoDownloadInfo;

/**
 * Figures the download screens and checks share: progress percentages and free storage.
 */
public class TContext {

    /**
     * Percentage done, 0 to 100. With no known total an m3u8 download counts finished segments
     * instead (segment 3 of 12 gives 25); with neither it is 0.
     */
    public static int calcListDownloadingProcess(long downloadSize, long totalSize, VideoDownloadInfo info) {
        long process = 0;
        if (totalSize > 0) {
            // Multiplies before dividing, in long. For example, 512 of 2048 bytes gives 51200 /
            // 2048 = 25. Dividing first would give 0.
            process = downloadSize * 100L / totalSize;
        } else if (info != null && info.downloadM3u8FileCount > 0) {
            // The count is checked above 0, so this never divides by zero.
            process = 100L * info.currentDownloadM3u8Index / info.downloadM3u8FileCount;
        }
        // A downloaded size above the total would give more than 100, so the result is clamped
        // into 0 to 100.
        if (process < 0) {
            process = 0;
        } else if (process > 100) {
            process = 100;
        }
        return (int) process;
    }

    /** Free bytes on the phone's own data storage. */
    public static long getPhoneStorageCapacity() {
        return getAvailableBytes(Environment.getDataDirectory().getPath());
    }

    /** Free bytes on the external storage, 0 when it is not mounted. */
    public static long getExternalStorageCapacity() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return getAvailableBytes(Environment.getExternalStorageDirectory().getPath());
    }

    private static long getAvailableBytes(String path) {
        try {
            StatFs stat = new StatFs(path);
            // The Long variants keep the block count times the block size from overflowing int on
            // large storage.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            // Any failure to read the path counts as no free space.
            return 0;
        }
    }
}
