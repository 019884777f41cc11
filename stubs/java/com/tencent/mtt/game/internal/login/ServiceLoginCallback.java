/* Stand-in for the Tencent H5 game SDK's login callback (source not served): the host's cached account, if any,
   decides how the login goes on. */
package com.tencent.mtt.game.internal.login;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.utils.info.GameUserInfo;

class ServiceLoginCallback implements ValueCallback<GameUserInfo> {
    final GameLoginController controller;
    final GameUserInfo[] userInfo;

    ServiceLoginCallback(GameLoginController controller, GameUserInfo[] userInfo) {
        this.controller = controller;
        this.userInfo = userInfo;
    }

    @Override
    public void onReceiveValue(GameUserInfo value) {
        userInfo[0] = value;
        controller.loginWithCache(value);
    }
}
