/* Stand-in for the TBS download service (Tencent, not served): what DownloadTaskManager offers. The
 * file-download callers' names are defaults: addTask (a downloader.core TaskRequest: saved into its
 * folder under its task id), getTask (that task by task id), addTaskListener/removeTaskListener. */
package com.tencent.x5gamesdk.tbs.common.download;

import android.text.TextUtils;

import com.tencent.x5gamesdk.download.TaskRegistry;
import com.tencent.x5gamesdk.engine.download.task.impl.TaskRequest;
import com.tencent.x5gamesdk.task.api.DownloadListener2;

public interface DownloadService {

    boolean isAvailable();

    void release();

    void addObserver(DownloadListener2 observer);

    /** Removes the observer (the manager's name for it). */
    void addObserverOld(DownloadListener2 observer);

    int startDownloadTask(TaskRequest request);

    boolean deleteTask(int taskId, boolean trashFile);

    boolean dispatchTaskCompleted(String url, DownloadListener2 observer);

    int getTaskId(String webUrl);

    void stopTask(int taskId);

    /** Starts a download; the engine task id, -1 when refused. */
    default int addTask(TaskRequest request) {
        if (request instanceof com.tencent.x5gamesdk.downloader.core.base.task.TaskRequest) {
            com.tencent.x5gamesdk.downloader.core.base.task.TaskRequest r =
                    (com.tencent.x5gamesdk.downloader.core.base.task.TaskRequest) request;
            if (TextUtils.isEmpty(request.saveDir)) {
                request.saveDir = r.fileFolderPath;
            }
            request.extra = r.taskId;
        }
        return startDownloadTask(request);
    }

    /** The download started under this caller task id, or null. */
    default com.tencent.x5gamesdk.downloader.core.base.task.DownloadTask2 getTask(String taskId) {
        return com.tencent.x5gamesdk.downloader.core.base.task.DownloadTask2.of(TaskRegistry.findByExtra(taskId));
    }

    default void addTaskListener(DownloadListener2 listener) {
        addObserver(listener);
    }

    default void removeTaskListener(DownloadListener2 listener) {
        addObserverOld(listener);
    }
}
