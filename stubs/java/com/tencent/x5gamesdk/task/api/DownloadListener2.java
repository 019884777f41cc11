/* Stand-in for the x5gamesdk download engine listener (Tencent, not served). */
package com.tencent.x5gamesdk.task.api;

public interface DownloadListener2 {

    void onTaskCreated(BaseTask task);

    void onTaskStarted(BaseTask task);

    void onTaskProgress(BaseTask task);

    void onTaskCompleted(BaseTask task);

    void onTaskFailed(BaseTask task);
}
