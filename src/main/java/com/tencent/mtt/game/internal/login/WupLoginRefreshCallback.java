/*
 * Turns the JSON answer of a token refresh into the next login step on the controller reached
 * through the wrapped WupLoginCallback: success stores the new token and retries the qbId lookup,
 * a need_relogin answer restarts login, and anything else reports failure.
 */
package com.tencent.mtt.game.internal.login;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.utils.info.GameResultCode;

import org.json.JSONObject;

class WupLoginRefreshCallback implements ValueCallback
{
    final WupLoginCallback wupCallback;

    WupLoginRefreshCallback(WupLoginCallback wupCallback)
    {
        this.wupCallback = wupCallback;
    }

    /**
     * A null answer is ignored, so the login never reports a result on that path.
     */
    public void handleRefreshResponse(JSONObject value)
    {
        if (value != null)
        {
            GameLog.log("GameLoginController", "refreshToken result:" + value.optInt("result", -2));

            // A missing result reads as -2, which is not 0, so it falls to the relogin or failure
            // branches.
            int refreshRet = value.optInt("result", -2);
            // On success the token is replaced and the qbId lookup retried; reloginStarted is
            // already set, so it won't refresh again.
            if (refreshRet == 0)
            {
                wupCallback.controller.userInfo.tencentToken = value.optString("token");
                wupCallback.controller.fetchQBId();
            } else if (value.optBoolean("need_relogin", false))
            {
                // Forces the next startLogin to skip the cache and log in afresh through the host.
                wupCallback.controller.forceRelogin = true;
                wupCallback.controller.startLogin();
            } else
            {
                // Failure goes out twice, as a login event for the user's uin and as an error
                // whose message carries errorCode, which reads 0 when absent.
                wupCallback.controller.onLoginEvent(wupCallback.controller.userInfo.tencentUin, -7643131, null);
                wupCallback.controller.notifyLoginError(GameResultCode.RET_FAILED, "token refresh not succ:" + value.optInt("errorCode"), -7643131);
            }

        }
    }

    @Override
    public void onReceiveValue(Object o)
    {
        handleRefreshResponse((JSONObject) o);
    }
}
