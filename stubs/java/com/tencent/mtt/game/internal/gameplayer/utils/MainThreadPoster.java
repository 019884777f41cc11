/* Stand-in for the Tencent H5 game SDK's main-thread poster (source not served): runs tasks on the main looper. */
package com.tencent.mtt.game.internal.gameplayer.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {
    private static Handler sHandler;

    private static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    public static void post(Runnable task) {
        getHandler().post(task);
    }
}
