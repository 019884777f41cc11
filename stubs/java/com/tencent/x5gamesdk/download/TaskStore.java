/* Stand-in for the x5gamesdk download store set-up (Tencent, not served): opens the download
 * database (DownloadStore) the registry writes tasks to. */
package com.tencent.x5gamesdk.download;

import android.content.Context;

public class TaskStore {

    private static TaskStore sInstance;
    private DownloadStore.DownloadDbHelper mDbHelper;

    public static synchronized TaskStore getInstance() {
        if (sInstance == null) {
            sInstance = new TaskStore();
        }
        return sInstance;
    }

    public synchronized void init(Context context) {
        if (mDbHelper == null && context != null) {
            mDbHelper = DownloadStore.DownloadDbHelper.getInstance(context);
        }
    }

    synchronized DownloadStore.DownloadDbHelper getDbHelper() {
        return mDbHelper;
    }
}
