/* Stand-in for the Tencent H5 game SDK's engine-call task (source not served): starts the game login on the main
   thread; the result reaches the engine as JSON. */
package com.tencent.mtt.game.internal.gameplayer;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.internal.gameplayer.login.LoginProxy;

import org.json.JSONObject;

class LoginTask implements Runnable {
    final GamePlayerRuntimeProxy owner;
    final JSONObject args;
    final ValueCallback callback;

    LoginTask(GamePlayerRuntimeProxy owner, JSONObject args, ValueCallback callback) {
        this.owner = owner;
        this.args = args;
        this.callback = callback;
    }

    @Override
    public void run() {
        new LoginProxy(owner.playerHost.getGamePlayerService()).login(args,
                new GamePlayerRuntimeProxy.JsonifyCallback(callback, "login"));
    }
}
