/*
 * Delivers GamePlayerController's state events on the main thread. The controller posts empty
 * messages 0 to 3 from other threads, and handleMessage maps them to onLoadingShow, onEngineReady,
 * onErrorReport and onRestartEngine. The listener is read when each message is delivered, so an
 * event that arrives while it is null is dropped.
 */
package com.tencent.mtt.game.internal.gameplayer.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ControllerHandler extends Handler {

    final GamePlayerController controller;

    ControllerHandler(GamePlayerController controller, Looper mainLooper) {
        super(mainLooper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (this.controller.listener != null) {
                this.controller.listener.onLoadingShow();
            }
        } else if (msg.what == 1) {
            if (this.controller.listener != null) {
                this.controller.listener.onEngineReady();
            }
        } else if (msg.what == 2) {
            if (this.controller.listener != null) {
                this.controller.listener.onErrorReport();
            }
        } else if (msg.what == 3 && this.controller.listener != null) {
            this.controller.listener.onRestartEngine();
        }
    }
}
