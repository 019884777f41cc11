/* Stand-in for the x5gamesdk file download task as download callers see it (Tencent, not served): an
 * engine task under the task id it was requested with (kept as the task's extra). Status 3 is
 * finished. */
package com.tencent.x5gamesdk.downloader.core.base.task;

import com.tencent.x5gamesdk.task.api.BaseTask;
import com.tencent.x5gamesdk.task.callback.TaskEvent;

public class DownloadTask2 implements TaskEvent {

    private final com.tencent.x5gamesdk.engine.download.task.impl.DownloadTask2 mTask;

    private DownloadTask2(com.tencent.x5gamesdk.engine.download.task.impl.DownloadTask2 task) {
        mTask = task;
    }

    /** The view of an engine task; null for anything else. */
    public static DownloadTask2 of(Object task) {
        return task instanceof com.tencent.x5gamesdk.engine.download.task.impl.DownloadTask2
                ? new DownloadTask2((com.tencent.x5gamesdk.engine.download.task.impl.DownloadTask2) task) : null;
    }

    public String getTaskId() {
        return mTask.getExtra();
    }

    public int getStatus() {
        return mTask.getStatus();
    }

    public String getFileFolderPath() {
        return mTask.getSaveDir();
    }

    public String getFileName() {
        return mTask.getFileName();
    }

    /** Percent done. */
    public int getProgress() {
        return mTask.getProgress();
    }
}
