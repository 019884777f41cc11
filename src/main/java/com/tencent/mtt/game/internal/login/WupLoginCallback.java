/*
 * Receives the outcome of the qbId lookup that GameLoginController.fetchQBId dispatches. A
 * non-null response stores the qbId and moves on to loginGameCenter; a task failure, task error,
 * null response or unrecoverable response error reports a failure to the controller's listener.
 * Each path records a statistic timed from loginStartTime, and a first 401 or 402 response hands
 * off to a token refresh instead of failing.
 */
package com.tencent.mtt.game.internal.login;

import com.tencent.mtt.game.base.wup.GameEventStatus;
import com.tencent.mtt.game.base.wup.GameIdResult;
import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;

class WupLoginCallback implements GameCallback<GameEventStatus, GameIdResult>
{
    final GameLoginController controller;

    WupLoginCallback(GameLoginController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onWupTaskFail(GameEventStatus wupResp)
    {
        // wupResp is not used; the failure is reported as "serv not available" with the same fixed
        // code used by every failure path here.
        GameLog.log("GameLoginController", "doGetQBId.onWUPTaskFail");
        controller.onLoginEvent(controller.userInfo.tencentUin, -7643130, null);
        controller.notifyLoginError(GameResultCode.RET_FAILED, "serv not available", -7643130);

        long loginUseTime = System.currentTimeMillis() - controller.loginStartTime;
        GameStatEventInfo tEventInfo = GameStatEventInfo.createErrorStatEvent(2,
                303, -7643130,
                "serv not available uin:" + controller.userInfo.tencentUin, 1, loginUseTime);
        tEventInfo.loginType = controller.loginRequest.appId.equals("wx") ? 1 : 0;
        GamePlayerStatistics.getInstance().statGameQuality(tEventInfo);
    }

    @Override
    public void onWupTaskError(GameEventStatus wupResp, int iCode, String desc)
    {
        // Differs from onWupTaskFail only in message text; iCode and desc are not passed on.
        GameLog.log("GameLoginController", "doGetQBId.onWUPTaskFail");
        controller.onLoginEvent(controller.userInfo.tencentUin, -7643130, null);
        controller.notifyLoginError(GameResultCode.RET_FAILED, "wup failed", -7643130);

        long loginUseTime = System.currentTimeMillis() - controller.loginStartTime;
        GameStatEventInfo tEventInfo = GameStatEventInfo.createErrorStatEvent(2,
                303, -7643130,
                "wup fail  uin:" + controller.userInfo.tencentUin, 1, loginUseTime);
        tEventInfo.loginType = controller.loginRequest.appId.equals("wx") ? 1 : 0;
        GamePlayerStatistics.getInstance().statGameQuality(tEventInfo);
    }

    @Override
    public void onWupTaskSuccess(GameEventStatus gameEventStatus, GameIdResult wupResp)
    {

        // A successful task with no body is treated as a failure rather than continuing without a
        // qbId.
        if (wupResp == null)
        {
            controller.onLoginEvent(controller.userInfo.tencentUin, -7643130, null);
            controller.notifyLoginError(GameResultCode.RET_FAILED, "wup resp is null", -7643130);

            long loginUseTime = System.currentTimeMillis() - controller.loginStartTime;
            GameStatEventInfo tEventInfo = GameStatEventInfo.createErrorStatEvent(2,
                    303, -7643130,
                    "wup resp is null uin:" + controller.userInfo.tencentUin, 1, loginUseTime);
            tEventInfo.loginType = controller.loginRequest.appId.equals("wx") ? 1 : 0;
            GamePlayerStatistics.getInstance().statGameQuality(tEventInfo);
        } else
        {
            GameLog.log("GameLoginController", "doGetQBId.onWUPTaskSuccess qbid:" + wupResp.qbId);

            // The qbId is stored as returned, without an emptiness check, before the game-center
            // step reads it.
            controller.userInfo.qbId = wupResp.qbId;
            long loginUseTime = System.currentTimeMillis() - controller.loginStartTime;
            GameStatEventInfo tEventInfo = GameStatEventInfo.createSuccessStatEvent(2,
                    "uin:" + controller.userInfo.tencentUin, 1, loginUseTime);
            tEventInfo.loginType = controller.loginRequest.appId.equals("wx") ? 1 : 0;
            GamePlayerStatistics.getInstance().statGameQuality(tEventInfo);

            controller.loginGameCenter();
        }
    }

    @Override
    public void onWupResponseError(GameEventStatus wupResp, int iCode, String desc)
    {

        // Token-expiry codes 401/402 trigger one refresh, after which WupLoginRefreshCallback
        // retries the lookup. A second expiry, or any other code, fails the login.
        if ((iCode == 402 || iCode == 401) && !controller.reloginStarted)
        {
            // The flag is shared with GameCenterLoginCallback, so after this refresh a
            // RET_NEED_RELOGIN from the game-center step no longer restarts the login.
            controller.reloginStarted = true;
            // The refresh reuses the login type string and uin already held in userInfo;
            // WupLoginRefreshCallback receives this callback for the retry.
            controller.serviceClient.refreshToken(
                controller.userInfo.getLoginTypeString(),
                controller.userInfo.tencentUin,
                new WupLoginRefreshCallback(this));
        } else
        {
            controller.onLoginEvent(controller.userInfo.tencentUin, -7643130, null);
            controller.notifyLoginError(GameResultCode.RET_FAILED, "wup resp not succ:" + iCode, -7643130);
        }

        // This statistic runs after both branches, so a refresh attempt is also counted as an
        // error event, with the response code in its message.
        long loginUseTime = System.currentTimeMillis() - controller.loginStartTime;
        GameStatEventInfo tEventInfo = GameStatEventInfo.createErrorStatEvent(2,
                303, -7643130,
                "wup resp icode:" + iCode + " uin:" + controller.userInfo.tencentUin, 1, loginUseTime);
        tEventInfo.loginType = controller.loginRequest.appId.equals("wx") ? 1 : 0;
        GamePlayerStatistics.getInstance().statGameQuality(tEventInfo);
    }
}
