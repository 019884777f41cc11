/*
 * Handles the JSON reply to the host login started by GameLoginController.loginWithCache. A
 * success copies account fields into the controller's userInfo and continues either to fetchQBId
 * or straight to loginGameCenter; a cancel or any other result is reported to the controller's
 * listener and recorded as an error statistic. Every branch first turns the loading indicator back
 * on.
 */
package com.tencent.mtt.game.internal.login;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;

import org.json.JSONObject;

class LoginValueCallback implements ValueCallback
{
    final GameLoginController controller;

    LoginValueCallback(GameLoginController controller)
    {
        this.controller = controller;
    }

    public void handleLoginResponse(JSONObject value)
    {
        // value must be non-null; a reply without "result" counts as RET_FAILED.
        controller.postShowLoading();
        GameLog.log("GameLoginController", "doLogin.onReceiveValue: result:" + value.optInt("result", GameResultCode.RET_FAILED));
        int result = value.optInt("result", GameResultCode.RET_FAILED);
        if (result == GameResultCode.RET_SUCCESS)
        {
            // accountType wins when present and non-negative; otherwise loginType is used,
            // defaulting to 0. For {"loginType":2} with no accountType, optInt returns -1 and type
            // becomes 2.
            controller.userInfo.type = value.optInt("accountType", -1);
            if (controller.userInfo.type < 0)
            {
                controller.userInfo.type = value.optInt("loginType", 0);
            }
            controller.userInfo.tencentUin = value.optString("uin");
            controller.userInfo.tencentToken = value.optString("token");
            controller.userInfo.avatarUrl = value.optString("avatar");
            controller.userInfo.nickName = GameUtils.normalize(value.optString("nickName"));
            // A missing qbid becomes an empty string, which sends the flow through fetchQBId.
            controller.userInfo.qbId = value.optString("qbid", "");

            if (TextUtils.isEmpty(controller.userInfo.qbId))
                controller.fetchQBId();
            else
            {
                // The same success statistic as the cached path in loginWithCache, timed from
                // startLogin.
                long loginUseTime = System.currentTimeMillis() - controller.loginStartTime;
                GameStatEventInfo tEventInfo = GameStatEventInfo.createSuccessStatEvent(2,
                        "uin:" + controller.userInfo.tencentUin, 1, loginUseTime);
                tEventInfo.loginType = controller.loginRequest.appId.equals("wx") ? 1 : 0;
                GamePlayerStatistics.getInstance().statGameQuality(tEventInfo);

                controller.loginGameCenter();
            }
        } else if (result == GameResultCode.RET_CANCEL)
        {
            // The listener is told RET_FAILED with the message "cancel", and the statistic below
            // passes 0 as its second argument instead of the 300 used for other failures.
            controller.onLoginEvent(controller.userInfo.tencentUin, -7643123, null);
            controller.notifyLoginError(GameResultCode.RET_FAILED, "cancel", -7643123);

            long loginUseTime = System.currentTimeMillis() - controller.loginStartTime;
            GameStatEventInfo tEventInfo = GameStatEventInfo.createErrorStatEvent(2,
                    0, -7643123,
                    "Canceled uin:" + value.optString("uin"), 1, loginUseTime);
            tEventInfo.loginType = controller.loginRequest.appId.equals("wx") ? 1 : 0;
            GamePlayerStatistics.getInstance().statGameQuality(tEventInfo);
        } else
        {
            // The reply's own errorCode goes to onLoginEvent and the error log, falling back to a
            // fixed code when absent; the message defaults to empty.
            int errorCode = value.optInt("errorCode", -7643122);

            controller.onLoginEvent(controller.userInfo.tencentUin, errorCode, null);
            controller.notifyLoginError(GameResultCode.RET_FAILED, value.optString("msg", ""), errorCode);

            long loginUseTime = System.currentTimeMillis() - controller.loginStartTime;
            GameStatEventInfo tEventInfo = GameStatEventInfo.createErrorStatEvent(2,
                    300, errorCode,
                    value.optString("msg") + " uin:" + value.optString("uin"), 1, loginUseTime);
            tEventInfo.loginType = controller.loginRequest.appId.equals("wx") ? 1 : 0;
            GamePlayerStatistics.getInstance().statGameQuality(tEventInfo);
        }
    }

    @Override
    public void onReceiveValue(Object o)
    {
        // The value must be a JSONObject; anything else makes the cast throw.
        handleLoginResponse((JSONObject) o);
    }
}
