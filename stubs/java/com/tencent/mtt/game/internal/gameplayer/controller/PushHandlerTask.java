/* Stand-in for the Tencent H5 game SDK's push task (source not served): on the main thread, turns an accepted
   push message into a floating-menu notice. */
package com.tencent.mtt.game.internal.gameplayer.controller;

import com.tencent.mtt.game.base.push.PushMessage;

class PushHandlerTask implements Runnable {
    final GamePlayerViewImpl view;
    final PushMessage message;

    PushHandlerTask(GamePlayerViewImpl view, PushMessage message) {
        this.view = view;
        this.message = message;
    }

    @Override
    public void run() {
        view.handleMenuAction(message);
    }
}
