/* Stand-in for the Tencent H5 game SDK's engine-call task (source not served): shares from the game on the main
   thread through the player's share manager. */
package com.tencent.mtt.game.internal.gameplayer;

import android.webkit.ValueCallback;

import org.json.JSONObject;

class ShareTask implements Runnable {
    final GamePlayerRuntimeProxy owner;
    final JSONObject args;
    final ValueCallback callback;

    ShareTask(GamePlayerRuntimeProxy owner, JSONObject args, ValueCallback callback) {
        this.owner = owner;
        this.args = args;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.playerHost.getShareManager().share(args,
                new GamePlayerRuntimeProxy.JsonifyCallback(callback, "share"));
    }
}
