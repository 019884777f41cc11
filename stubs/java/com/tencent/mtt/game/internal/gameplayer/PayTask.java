/* Stand-in for the Tencent H5 game SDK's engine-call task (source not served): starts an in-game payment on the
   main thread through the player's pay proxy. */
package com.tencent.mtt.game.internal.gameplayer;

import android.webkit.ValueCallback;

import org.json.JSONObject;

class PayTask implements Runnable {
    final GamePlayerRuntimeProxy owner;
    final JSONObject args;
    final ValueCallback callback;

    PayTask(GamePlayerRuntimeProxy owner, JSONObject args, ValueCallback callback) {
        this.owner = owner;
        this.args = args;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.playerHost.getCommunityManager().pay(args,
                new GamePlayerRuntimeProxy.JsonifyCallback(callback, "pay"));
    }
}
