/* Stand-in for the Tencent H5 game SDK's native-library hook (source not served): the native half of the
   sandbox is not part of this build, so it only records which engine libraries were sandboxed. */
package com.tencent.mtt.game.internal.gameplayer.gameengine.sandbox;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

class GameSoHook {
    private static GameSoHook sInstance;
    private final Set mHooked = new HashSet();

    static synchronized GameSoHook getInstance() {
        if (sInstance == null) {
            sInstance = new GameSoHook();
        }
        return sInstance;
    }

    synchronized void hookSo(String soName) {
        if (mHooked.add(soName)) {
            Log.d("SandboxManager", "sandboxed native library " + soName);
        }
    }
}
