/* Stand-in for the Tencent H5 game SDK's game-centre login answer (source not served): the keys the game centre
   hands out on login. */
package com.tencent.mtt.game.internal.login.model;

import com.tencent.mtt.game.base.wup.GameLoginResult;

public class LoginWupResponse {
    public String openId;
    public String openKey;
    public String accessToken;
    public String refreshToken;
    public String extraInfo;

    public LoginWupResponse(GameLoginResult result) {
        openId = result.userId;
        openKey = result.accessToken;
        accessToken = result.accessToken;
        refreshToken = result.refreshToken;
        extraInfo = result.extraInfo;
    }

    @Override
    public String toString() {
        return "LoginWupResponse{openId:" + openId + "}";
    }
}
