/* Stand-in for the Tencent H5 game SDK's pay entry (source not served): a game's pay request becomes a pay
   controller on the game's activity. */
package com.tencent.mtt.game.internal.session.pay;

import android.app.Activity;
import android.content.Context;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.internal.pay.PayController;

public class GamePayHelper {

    /** The arguments are those of PayProxy: app id, signature, open id and key, item, info, amount, time, meta. */
    public static void doPay(IGamePlayerDefaultServiceClient client, Context context, String appId, String appSig,
            String qbOpenId, String qbOpenKey, String payItem, String payInfo, int payAmount, long reqTime,
            String customMeta, ValueCallback callback, String source, GameStartInfo startInfo) {
        if (!(context instanceof Activity)) {
            callback.onReceiveValue(new IGamePlayerService.PayResult(GameResultCode.RET_FAILED, "no activity", 0));
            return;
        }
        new PayController((Activity) context, client, startInfo).payWithCallback(appId, appSig, qbOpenId, qbOpenKey,
                payItem, payInfo, payAmount, reqTime, customMeta, callback, source);
    }
}
