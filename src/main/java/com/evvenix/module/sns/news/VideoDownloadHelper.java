package com.evvenix.module.sns.news;

import com.evvenix.base.AppEngine;
import com.evvenix.base.DownloadHelper;

/**
 * The offline video downloads as the news screens see them; they are reached through the
 * download helper by class name, so this part needs no download classes.
 */
public class VideoDownloadHelper {
    private static VideoDownloadHelper sInstance;

    /**
     * Made on first use. Synchronized so two threads never build two instances.
     */
    public static synchronized VideoDownloadHelper getInstance() {
        if (sInstance == null) {
            sInstance = new VideoDownloadHelper();
        }
        return sInstance;
    }

    /** Pauses every running video download (the app is closing). */
    public void pauseAllVideoDownload() {
        // The method is found by its name and an empty argument list. Renaming or changing it on
        // the download side still compiles here but no longer pauses anything.
        AppEngine.getInstance().getDownloadHelper().invokeMethod("pauseAllDownloadingTask",
                DownloadHelper.EXTERNAL_PAGE_DOWNLOAD_CTRL, new Object[0], new Class[0]);
    }
}
