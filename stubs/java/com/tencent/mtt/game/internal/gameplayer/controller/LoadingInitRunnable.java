/* Stand-in for the Tencent H5 game SDK's loading-screen task (source not served): reads the stored loading
   tips off the main thread; the controller hears of them through its tips listener. */
package com.tencent.mtt.game.internal.gameplayer.controller;

import com.tencent.mtt.game.internal.gameplayer.tips.SplashTipsManager;

class LoadingInitRunnable implements Runnable {
    final LoadingController controller;

    LoadingInitRunnable(LoadingController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        SplashTipsManager.getInstance().load();
    }
}
