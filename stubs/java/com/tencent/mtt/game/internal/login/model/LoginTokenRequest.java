/* Stand-in for the Tencent H5 game SDK's game-centre login request (source not served): the ids and keys a
   game-centre login is sent with. */
package com.tencent.mtt.game.internal.login.model;

public class LoginTokenRequest {
    public String appId;
    public String channel;
    public String qbId;
    public String uin;
    public String openId;
    public String extraData;
    public String sessionKey = "";

    public LoginTokenRequest(String appId, String channel, String qbId, String uin, String openId, String extraData) {
        this.appId = appId;
        this.channel = channel;
        this.qbId = qbId;
        this.uin = uin;
        this.openId = openId;
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        return "LoginTokenRequest{appId:" + appId + " qbId:" + qbId + " uin:" + uin + "}";
    }
}
