/* Stand-in for the TBS task listener (Tencent, not served): the events BaseTask reports. */
package com.tencent.x5gamesdk.tbs.common.task;

public interface TaskListener {

    void onTaskCreated(BaseTask task);

    void onTaskStarted(BaseTask task);

    void onTaskCompleted(BaseTask task);

    void onTaskSucceed(BaseTask task);

    void onTaskFailed(BaseTask task);
}
