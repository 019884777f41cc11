/* Stand-in for the H5 game SDK background task thread (Tencent, not served): the process-wide
 * GameHandlerThread that game start and icon tasks run on. */
package com.tencent.mtt.game.base.thread;

public class TaskExecutor extends GameHandlerThread {

    private static TaskExecutor sInstance;

    public static synchronized TaskExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new TaskExecutor();
        }
        return sInstance;
    }

    public boolean execute(Runnable task) {
        return post(task);
    }
}
