/*
 * Handles the result of the token refresh started by GameLoginGameCenterController. A result of 0
 * stores the new token, marks the controller as a relogin and runs the game center login again,
 * while any other value ends the login with RET_NEED_RELOGIN and a 407 event. Either way, a phase
 * 2 statistics event records the errorCode.
 */
package com.tencent.mtt.game.internal.login;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;

import org.json.JSONObject;

class TokenRefreshCallback implements ValueCallback {
    final GameLoginGameCenterController controller;

    TokenRefreshCallback(GameLoginGameCenterController controller) {
        this.controller = controller;
    }

    /**
     * 刷新 Token 的结果
     * 1. 刷新成功：更新 Token，重新登录游戏中心
     * 2. 刷新失败：分发 RET_NEED_RELOGIN 给客户端，由客户端重新登录
     */
    public void onTokenRefreshResult(final JSONObject result) {
        // A missing "result" key reads as -2, so it counts as a failed refresh.
        int ret = result.optInt("result", -2);
        if (ret == 0) {
            controller.accountInfo.tencentToken = result.optString("token");
            // Set before loginGameCenter, so another code 11 on the retry ends the login instead
            // of refreshing again.
            controller.isRelogin = true;
            controller.loginGameCenter();
        } else {
            controller.onLoginFinish(new LoginData.LoginResult(GameResultCode.RET_NEED_RELOGIN, "Token Check And Refresh Failed, Need Relogin"));
            GameStatEventInfo errorInfo = GameStatEventInfo.createErrorStatEvent(3, 407, controller.isRelogin ? 4 : 3, System.currentTimeMillis() - controller.startTime);
            errorInfo.loginType = controller.accountInfo.isWXAccount() ? 1 : 0;
            GamePlayerStatistics.getInstance().statGameQuality(errorInfo, controller.requestData.appId);
        }

        GameStatEventInfo info = new GameStatEventInfo();
        info.eventType = 3;
        info.eventResult = 4;
        info.phase = 2;
        // A missing "errorCode" key is reported as 0.
        info.extraErrCode = result.optInt("errorCode");
        info.loginType = controller.accountInfo.isWXAccount() ? 1 : 0;
        GamePlayerStatistics.getInstance().statGameQuality(info, controller.requestData.appId);
    }

    @Override
    public void onReceiveValue(final Object o) {
        // The value must be a JSONObject, because the cast and the optInt calls have no fallback.
        onTokenRefreshResult((JSONObject) o);
    }
}
