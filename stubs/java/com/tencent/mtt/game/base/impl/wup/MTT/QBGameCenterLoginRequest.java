/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): game-centre login request. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBGameCenterLoginRequest extends JceStruct {

    static QBGameCenterTokenVerify cache_tokenVerify = new QBGameCenterTokenVerify();

    public String appId = "";
    public String openId = "";
    public String accessToken = "";
    public String platform = "";
    public String channel = "";
    public String clientVersion = "";
    public String sdkVersion = "";
    public int loginType = 0;
    public String extra = "";
    public QBGameCenterTokenVerify tokenVerify = null;

    @Override
    public void readFrom(JceInputStream in) {
        appId = in.readString(0, true);
        openId = in.readString(1, true);
        accessToken = in.readString(2, true);
        platform = in.readString(3, true);
        channel = in.readString(4, false);
        clientVersion = in.readString(5, false);
        sdkVersion = in.readString(6, false);
        loginType = in.read(loginType, 7, false);
        extra = in.readString(8, false);
        tokenVerify = (QBGameCenterTokenVerify) in.read(cache_tokenVerify, 9, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (appId != null) {
            out.write(appId, 0);
        }
        if (openId != null) {
            out.write(openId, 1);
        }
        if (accessToken != null) {
            out.write(accessToken, 2);
        }
        if (platform != null) {
            out.write(platform, 3);
        }
        if (channel != null) {
            out.write(channel, 4);
        }
        if (clientVersion != null) {
            out.write(clientVersion, 5);
        }
        if (sdkVersion != null) {
            out.write(sdkVersion, 6);
        }
        out.write(loginType, 7);
        if (extra != null) {
            out.write(extra, 8);
        }
        if (tokenVerify != null) {
            out.write(tokenVerify, 9);
        }
    }
}
