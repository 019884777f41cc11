/*
 * Handles the JSON reply to a token refresh made for AccountFriendManager's friends request. On
 * result 0 it stores the new token on the owner's userInfo, copies it into the pending event's
 * auth info and dispatches the event again with the owner as callback. Any other result reports
 * RET_NEED_RELOGIN for the context's qbOpenId and records a stat.
 */
package com.tencent.mtt.game.internal.login;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameSdkDispatcher;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameResultCode;

import org.json.JSONObject;

class RefreshTokenCallback implements ValueCallback {
    /**
     * Holds the qbOpenId and the refresh object whose owner and event are reused for the resend.
     */
    final TokenRefreshContext context;

    RefreshTokenCallback(TokenRefreshContext context) {
        this.context = context;
    }

    public void onRefreshResult(JSONObject value) {
        GameLog.log(AccountFriendManager.TAG, "onRefreshToken " + value);
        // A missing result field defaults to -2 and takes the failure branch.
        if (value.optInt("result", -2) == 0) {
            // Resend the pending request with the refreshed token.
            context.refresh.owner.userInfo.tencentToken = value.optString("token");
            context.refresh.event.authInfo.token = context.refresh.owner.userInfo.tencentToken;
            GameSdkDispatcher.dispatchEvent(context.refresh.event, GameUtils.isSandbox(context.refresh.owner.startInfo), context.refresh.owner);
        }
        else {
            context.refresh.owner.notifyFriendsFailure(context.qbOpenId, GameResultCode.RET_NEED_RELOGIN, "need relogin!");
            // The stat carries the reply's result code, or -2 when absent, and its msg text.
            GamePlayerStatistics.getInstance().statEvent(12, 1, 1305, value.optInt("result", -2), value.optString("msg"));
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        onRefreshResult((JSONObject) value);
    }
}
