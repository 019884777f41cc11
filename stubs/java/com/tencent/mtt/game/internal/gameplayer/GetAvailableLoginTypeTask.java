/* Stand-in for the Tencent H5 game SDK's engine-call task (source not served): asks the player service, on the
   main thread, which login types the engine may offer. */
package com.tencent.mtt.game.internal.gameplayer;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.internal.gameplayer.login.LoginProxy;

import org.json.JSONObject;

class GetAvailableLoginTypeTask implements Runnable {
    final GamePlayerRuntimeProxy owner;
    final JSONObject args;
    final ValueCallback callback;

    GetAvailableLoginTypeTask(GamePlayerRuntimeProxy owner, JSONObject args, ValueCallback callback) {
        this.owner = owner;
        this.args = args;
        this.callback = callback;
    }

    @Override
    public void run() {
        new LoginProxy(owner.playerHost.getGamePlayerService()).getAvailableLoginType(args,
                new GamePlayerRuntimeProxy.JsonifyCallback(callback, "getAvailableLoginType"));
    }
}
