/*
 * Handles the JSON reply to the host client's token refresh started by refreshHostToken. When
 * result is 0 and a non-empty token is present, it stores the token and resends the refresh
 * request with GameAccountTokenRefreshManager as its callback. Every other reply fails the
 * callbacks waiting on the request's openId and records a stat. That failure is RET_NEED_RELOGIN
 * when need_relogin is true and RET_FAILED otherwise.
 */
package com.tencent.mtt.game.internal.login;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameSdkDispatcher;
import com.tencent.mtt.game.base.wup.GameEventResult;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;

import org.json.JSONObject;

class RefreshResponseCallback implements ValueCallback {
    final GameAccountTokenRefreshManager refresher;

    final GameUserInfo userInfo;

    final GameEventResult request;

    final GameStartInfo startInfo;

    RefreshResponseCallback(GameAccountTokenRefreshManager refresher, GameUserInfo userInfo, GameEventResult request, GameStartInfo startInfo) {
        this.refresher = refresher;
        this.userInfo = userInfo;
        this.request = request;
        this.startInfo = startInfo;
    }

    public void onRefreshResponse(JSONObject response) {
        // A missing result field defaults to -2 and is handled as a failure.
        if (response.optInt("result", -2) == 0) {
            // The token is copied onto userInfo even when it is empty. An empty token then takes
            // the relogin branch below.
            userInfo.tencentToken = response.optString("token");
            if (request != null && request.authInfo != null && !TextUtils.isEmpty(userInfo.tencentToken)) {
                // Resend the request once with the new host token.
                request.retry = true;
                request.authInfo.token = userInfo.tencentToken;
                // Because retry is now true, a further response failure falls into the plain
                // RET_FAILED branch of onResponseFailed, so the host token is refreshed at most
                // once per request.
                GameSdkDispatcher.dispatchEvent(request, GameUtils.isSandbox(startInfo), refresher);
            } else {
                // request may be null here, in which case no openId is passed.
                refresher.failPendingRefresh(request != null ? request.openId : null, GameResultCode.RET_NEED_RELOGIN, "Token Check And Refresh Failed, Need Relogin");
                long usedTime = System.currentTimeMillis() - refresher.requestStartTime;
                GameStatEventInfo statInfo = GameStatEventInfo.createErrorStatEvent(11, 1200, 0, "Need Relogin",
                        4, usedTime);
                GamePlayerStatistics.getInstance().statGameQuality(statInfo);
            }
        } else {
            // A missing need_relogin field counts as false and leads to RET_FAILED.
            if (response.optBoolean("need_relogin", false)) {
                refresher.failPendingRefresh(request.openId, GameResultCode.RET_NEED_RELOGIN, "Token Check And Refresh Failed, Need Relogin");
                long usedTime = System.currentTimeMillis() - refresher.requestStartTime;
                GameStatEventInfo statInfo = GameStatEventInfo.createErrorStatEvent(11, 1200,
                        response.optInt("errorCode"), "Need Relogin",
                        4, usedTime);
                GamePlayerStatistics.getInstance().statGameQuality(statInfo);
            } else {
                refresher.failPendingRefresh(request.openId, GameResultCode.RET_FAILED, "Token Check And Refresh Failed, other error");
                long usedTime = System.currentTimeMillis() - refresher.requestStartTime;
                GameStatEventInfo statInfo = GameStatEventInfo.createErrorStatEvent(11, 1200,
                        response.optInt("errorCode"), "", 4,
                        usedTime);
                GamePlayerStatistics.getInstance().statGameQuality(statInfo);
            }
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        // The value must be a JSONObject, or the cast throws.
        onRefreshResponse((JSONObject) value);
    }
}
