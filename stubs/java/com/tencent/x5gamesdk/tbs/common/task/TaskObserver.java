/* Stand-in for the TBS network task observer (Tencent, not served). */
package com.tencent.x5gamesdk.tbs.common.task;

public interface TaskObserver {

    void onTaskCreated(Task task);

    void onTaskStarted(Task task);

    void onTaskProgress(Task task);

    void onTaskCompleted(Task task);

    void onTaskFailed(Task task);
}
