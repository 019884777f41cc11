/* Stand-in for the x5gamesdk background worker (Tencent, not served): one shared background thread
 * for plug-in and download bookkeeping. */
package com.tencent.x5gamesdk.common.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class PluginInstallListener {

    private static HandlerThread sThread;
    private static Handler sHandler;

    public static synchronized Looper getLooper() {
        if (sThread == null) {
            sThread = new HandlerThread("mgame_background");
            sThread.start();
            sHandler = new Handler(sThread.getLooper());
        }
        return sThread.getLooper();
    }

    public static void post(Runnable task) {
        getLooper();
        sHandler.post(task);
    }
}
