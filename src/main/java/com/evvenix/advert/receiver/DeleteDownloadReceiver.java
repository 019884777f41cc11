package com.evvenix.advert.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvenix.advert.activity.AdvertDownLoadManager;
import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * The download notification was swiped away: the task is stopped (tagged DELETE, so the pause
 * callback leaves the notification alone) and forgotten, so the next tap downloads anew.
 */
public class DeleteDownloadReceiver extends BroadcastReceiver {
    private BaseDownloadTask mTask;

    public void setTask(BaseDownloadTask task) {
        mTask = task;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without setTask the broadcast is ignored.
        if (mTask == null) {
            return;
        }
        // The tag must be set before pause, because the pause callback checks it.
        mTask.setTag(AdvertDownLoadManager.DELETE);
        mTask.pause();
        // Keyed by URL; removing the entry makes the next request for this URL build a new task.
        AdvertDownLoadManager.taskMap.remove(mTask.getUrl());
    }
}
