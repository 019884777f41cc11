/* Stand-in for the Tencent H5 game SDK's engine-call task (source not served): asks the player service, on the
   main thread, for a desktop shortcut to the game. */
package com.tencent.mtt.game.internal.gameplayer;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import org.json.JSONObject;

class SendToDesktopTask implements Runnable {
    final GamePlayerRuntimeProxy owner;
    final JSONObject args;
    final Bitmap icon;
    final ValueCallback callback;

    SendToDesktopTask(GamePlayerRuntimeProxy owner, JSONObject args, Bitmap icon, ValueCallback callback) {
        this.owner = owner;
        this.args = args;
        this.icon = icon;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.playerHost.getGamePlayerService().doCreateShortCut(args.optString("gameId"), icon,
                new GamePlayerRuntimeProxy.JsonifyCallback(callback, "sendToDesktop"), args.toString());
    }
}
