package com.evvenix.advert.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

/**
 * The pause/continue button of a download notification: pauses the task while it runs, and starts
 * it again when it is paused or failed.
 */
public class PauseDownloadReceiver extends BroadcastReceiver {
    private BaseDownloadTask mTask;

    public void setTask(BaseDownloadTask task) {
        mTask = task;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mTask == null) {
            return;
        }
        byte status = mTask.getStatus();
        if (status == FileDownloadStatus.paused || status == FileDownloadStatus.error) {
            // A task that already ran must be reused first; calling start on it alone throws.
            mTask.reuse();
            mTask.start();
        } else if (FileDownloadStatus.isIng(status)) {
            mTask.pause();
        }
    }
}
