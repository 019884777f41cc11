/* Stand-in for the x5gamesdk file download listener (Tencent, not served): hears each engine event
 * as a downloader.core.base.task.DownloadTask2 (the task id it was asked under, folder, file name,
 * status, progress). */
package com.tencent.x5gamesdk.task.callback;

import com.tencent.x5gamesdk.downloader.core.base.task.DownloadTask2;
import com.tencent.x5gamesdk.task.api.BaseTask;

public interface DownloadListener2 extends com.tencent.x5gamesdk.task.api.DownloadListener2 {

    void onTaskCreated(TaskEvent task);

    void onTaskStarted(TaskEvent task);

    void onTaskProgress(TaskEvent task);

    void onTaskCompleted(TaskEvent task);

    void onTaskFailed(TaskEvent task);

    default void onTaskCreated(BaseTask task) {
        onTaskCreated((TaskEvent) DownloadTask2.of(task));
    }

    default void onTaskStarted(BaseTask task) {
        onTaskStarted((TaskEvent) DownloadTask2.of(task));
    }

    default void onTaskProgress(BaseTask task) {
        onTaskProgress((TaskEvent) DownloadTask2.of(task));
    }

    default void onTaskCompleted(BaseTask task) {
        onTaskCompleted((TaskEvent) DownloadTask2.of(task));
    }

    default void onTaskFailed(BaseTask task) {
        onTaskFailed((TaskEvent) DownloadTask2.of(task));
    }
}
