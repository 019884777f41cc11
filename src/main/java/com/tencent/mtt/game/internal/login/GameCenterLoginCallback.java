/*
 * Routes the game-center login outcome back into GameLoginController: success saves the account,
 * one need-relogin reply restarts the whole login, and anything else is reported to the listener
 * as a failure.
 */
package com.tencent.mtt.game.internal.login;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.utils.info.GameResultCode;

class GameCenterLoginCallback implements GameLoginGameCenterController.LoginCallback
{
    final GameLoginController controller;

    GameCenterLoginCallback(GameLoginController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onResult(LoginData.LoginResult result)
    {
        GameLog.log("GameLoginController", "loginGameCenter.onLoginFinish: " + result);
        // reloginStarted is also set by WupLoginCallback's token refresh, so once either retry has
        // run, a RET_NEED_RELOGIN reply falls through to the failure branch.
        if (result.resultCode == 0)
        {
            controller.saveAccountInfo(controller.userInfo.tencentUin, result);
        } else if (result.resultCode == GameResultCode.RET_NEED_RELOGIN && !controller.reloginStarted)
        {
            controller.forceRelogin = true;
            controller.reloginStarted = true;
            controller.startLogin();
        } else
        {
            controller.onLoginEvent(controller.userInfo.tencentUin, -7643122, null);
            controller.notifyLoginError(GameResultCode.RET_FAILED, result.message, -1/*fixme 这里统计的错误码不一致*/);
        }
    }
}
