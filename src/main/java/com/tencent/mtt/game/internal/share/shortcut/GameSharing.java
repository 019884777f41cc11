/*
 * Entry points for creating a desktop shortcut for a game and for sharing. createShortcut reads
 * gameName and the game address from the params JSON. It rejects an empty address with a toast and
 * a -1 result, and otherwise posts a ShortcutCreateTask to the main thread. share only acts when
 * the context is an Activity, handing the share type from params to a new ShareHandler.
 */
package com.tencent.mtt.game.internal.share.shortcut;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.internal.gameplayer.utils.MainThreadPoster;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSharing
{

    public static void createShortcut(final Context context,
            IGamePlayerDefaultServiceClient iGamePlayerDefaultServiceClient,
            String gameId, Bitmap bitmap, final ValueCallback callback,
            String params)
    {
        JSONObject p;
        try
        {
            // Unparsable params fall back to an empty object, so the empty-address check below
            // reports the failure.
            p = new JSONObject(params);
        }
        catch (JSONException e)
        {
            p = new JSONObject();
            e.printStackTrace();
        }
        String gameName = p.optString("gameName");
        // The address is read from the params key "gameId", not taken from the gameId argument.
        String gameUrl = p.optString("gameId");
        if (TextUtils.isEmpty(gameUrl))
        {
            Toast.makeText(context, "创建桌面快捷方式失败，游戏地址为空",
                    Toast.LENGTH_SHORT).show();
            // callback must be non-null here.
            callback.onReceiveValue(new IGamePlayerService.CreateShortCutResult(-1, "创建桌面快捷方式失败，游戏地址为空"));
            return;
        }
        ShortcutCreateTask task = new ShortcutCreateTask(context,
                iGamePlayerDefaultServiceClient, gameUrl, bitmap, gameName,
                callback);
        MainThreadPoster.post(task);
    }

    public static void share(Context context,
            IGamePlayerDefaultServiceClient iGamePlayerDefaultServiceClient,
            String title, String content, String imagePath, String url,
            String platform, String backUrl, int fwdType,
            ValueCallback callback, String params)
    {
        // For a non-Activity context nothing happens and the callback is never invoked.
        if (context instanceof Activity)
        {
            ShareHandler shareHandler = new ShareHandler((Activity) context,
                    iGamePlayerDefaultServiceClient);
            int type = -1;
            try
            {
                // type stays -1 when the key is missing or params cannot be parsed.
                type = new JSONObject(params).optInt("type", -1);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            shareHandler.doShare(type, title, content, imagePath, url,
                    platform, backUrl, fwdType, callback);
        }
    }
}
