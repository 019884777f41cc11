/* Stand-in for the Tencent H5 game SDK's engine-call task (source not served): fetches the game friends on the
   main thread. */
package com.tencent.mtt.game.internal.gameplayer;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.internal.gameplayer.login.LoginProxy;

import org.json.JSONObject;

class GetGameFriendsTask implements Runnable {
    final GamePlayerRuntimeProxy owner;
    final JSONObject args;
    final ValueCallback callback;

    GetGameFriendsTask(GamePlayerRuntimeProxy owner, JSONObject args, ValueCallback callback) {
        this.owner = owner;
        this.args = args;
        this.callback = callback;
    }

    @Override
    public void run() {
        new LoginProxy(owner.playerHost.getGamePlayerService()).getGameFriends(args,
                new GamePlayerRuntimeProxy.JsonifyCallback(callback, "getGameFriends"));
    }
}
