/* Stand-in for the H5 game SDK game-centre login request (Tencent, not served). */
package com.tencent.mtt.game.base.model;

import com.tencent.mtt.game.base.wup.RefreshAuthInfo;

public class GameEventInfo {
    public String appId = "";
    public String openId = "";
    public String channel = "";
    public String uin = "";
    public String qbId = "";
    public String extraData = "";
    public String sessionKey = "";
    public String openChannelId = "";
    public String platform = "ADR";
    public String clientVersion = "";
    public String sdkVersion = "";
    public int loginType = 0;
    public RefreshAuthInfo tokenInfo;
}
