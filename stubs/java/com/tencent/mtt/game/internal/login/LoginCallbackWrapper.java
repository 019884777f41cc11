/* Stand-in for the Tencent H5 game SDK's login callback (source not served): turns the login controller's
   result into the player service's login result for the game. */
package com.tencent.mtt.game.internal.login;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.IGamePlayerService;

class LoginCallbackWrapper implements GameLoginController.LoginResultListener {
    final ValueCallback callback;

    LoginCallbackWrapper(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoginResult(LoginData.LoginResult result) {
        callback.onReceiveValue(new IGamePlayerService.LoginResult(result.resultCode, result.message,
                result.qbOpenId, result.qbOpenKey, result.nickName, result.avatarUrl, 0L, result.refreshToken,
                result.extraInfo));
    }
}
