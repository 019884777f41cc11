/* Stand-in for the x5gamesdk plug-in task executor (Tencent, not served): runs plug-in service tasks
 * on the shared background thread. */
package com.tencent.x5gamesdk.common.task;

public class TaskExecutor {

    public abstract static class PluginTask implements Runnable {
    }

    public static void execute(PluginTask task) {
        com.tencent.x5gamesdk.common.core.PluginInstallListener.post(task);
    }
}
