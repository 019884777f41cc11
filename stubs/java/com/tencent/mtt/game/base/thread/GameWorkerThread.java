/* Stand-in for the H5 game SDK report worker thread (Tencent, not served): the process-wide
 * GameHandlerThread that statistics reports run on. */
package com.tencent.mtt.game.base.thread;

public class GameWorkerThread extends GameHandlerThread {

    private static GameWorkerThread sInstance;

    public static synchronized GameWorkerThread getInstance() {
        if (sInstance == null) {
            sInstance = new GameWorkerThread();
        }
        return sInstance;
    }
}
