/* Stand-in for the Tencent H5 game SDK's shortcut task (source not served): on the main thread, asks the host
   for a desktop shortcut to the game, unless one is there already. */
package com.tencent.mtt.game.internal.share.shortcut;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;

class ShortcutCreateTask implements Runnable {
    final Context context;
    final IGamePlayerDefaultServiceClient client;
    final String gameUrl;
    final Bitmap icon;
    final String gameName;
    final ValueCallback callback;

    ShortcutCreateTask(Context context, IGamePlayerDefaultServiceClient client, String gameUrl, Bitmap icon,
            String gameName, ValueCallback callback) {
        this.context = context;
        this.client = client;
        this.gameUrl = gameUrl;
        this.icon = icon;
        this.gameName = gameName;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (client == null || !client.canCreateShortcut()) {
            callback.onReceiveValue(new IGamePlayerService.CreateShortCutResult(-1, "不支持创建桌面快捷方式"));
        } else if (client.isGameShortcutExist(gameUrl)) {
            callback.onReceiveValue(new IGamePlayerService.CreateShortCutResult(0, "快捷方式已存在"));
        } else {
            client.doCreateShortcut(gameName, icon, gameUrl, new ShortcutResultCallback(new ShortcutSession(this)));
        }
    }
}
