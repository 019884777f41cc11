/* Stand-in for the x5gamesdk queued background task (Tencent, not served): a PluginTask's execute
 * runs on the shared background thread. */
package com.tencent.x5gamesdk.common.task;

public class PluginInstallListener extends com.tencent.x5gamesdk.common.core.PluginInstallListener {

    public abstract static class PluginTask implements Runnable {

        public abstract void execute();

        @Override
        public void run() {
            execute();
        }

        /** Queues this task on the background thread. */
        public void post() {
            com.tencent.x5gamesdk.common.core.PluginInstallListener.post(this);
        }
    }
}
