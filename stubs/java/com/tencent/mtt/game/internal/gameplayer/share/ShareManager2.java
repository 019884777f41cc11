/* Stand-in for the Tencent H5 game SDK's share proxy (source not served): unpacks a share request of the game
   or of the floating menu and hands it to the player service. */
package com.tencent.mtt.game.internal.gameplayer.share;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.utils.info.GameResultCode;

import org.json.JSONObject;

public class ShareManager2 {
    private final IGamePlayerService mService;

    public ShareManager2(IGamePlayerService service) {
        mService = service;
    }

    /**
     * A null callback (the menu's own share) only logs the result. Without a service the callback gets
     * RET_SERVICE_UNAVAILABLE.
     */
    public void share(JSONObject json, ValueCallback callback) {
        if (json == null) {
            json = new JSONObject();
        }
        if (callback == null) {
            callback = new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    GameLog.log("GamePlayerShareManager", "share result " + value);
                }
            };
        }
        if (mService == null) {
            callback.onReceiveValue(new IGamePlayerService.ShareResult(GameResultCode.RET_SERVICE_UNAVAILABLE, 0));
            return;
        }
        mService.doShare(json.optString("title"), json.optString("description"), json.optString("img_url"),
                json.optString("url"), json.optString("platform"), json.optString("back_url"),
                json.optInt("from_where"), callback, json.toString());
    }
}
