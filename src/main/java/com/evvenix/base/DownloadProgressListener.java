package com.evvenix.base;

/**
 * Follows the download of one file: started, bytes so far of the total, cancelled or failed.
 */
public interface DownloadProgressListener {
    /**
     * One listener follows the download named by NotificationDownloadHelper.taskDownloadUrl.
     */
    void start();

    void progress(int soFarBytes, int totalBytes);

    void cancel();
}
