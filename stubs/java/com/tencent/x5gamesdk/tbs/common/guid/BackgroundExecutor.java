/* Stand-in for the TBS background executor (Tencent, not served): one worker thread for file saves. */
package com.tencent.x5gamesdk.tbs.common.guid;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    private static BackgroundExecutor sInstance;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized BackgroundExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new BackgroundExecutor();
        }
        return sInstance;
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
