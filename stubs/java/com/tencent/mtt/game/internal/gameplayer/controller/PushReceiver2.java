/* Stand-in for the Tencent H5 game SDK's push receiver (source not served): hands push messages to a running
   player view. */
package com.tencent.mtt.game.internal.gameplayer.controller;

import com.tencent.mtt.game.base.push.PushMessage;
import com.tencent.mtt.game.internal.gameplayer.stat.PushMessageManager;

class PushReceiver2 implements PushMessageManager.Receiver {
    final GamePlayerViewImpl view;

    PushReceiver2(GamePlayerViewImpl view) {
        this.view = view;
    }

    @Override
    public boolean onPushMessage(PushMessage message) {
        return view.handlePushMsg(message);
    }
}
