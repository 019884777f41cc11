/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): token refresh request. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBGameCenterRefreshRequest extends JceStruct {

    static QBGameCenterTokenVerify cache_tokenVerify = new QBGameCenterTokenVerify();

    public String appId = "";
    public String openId = "";
    public String accessToken = "";
    public String platform = "";
    public String extra = "";
    public String channel = "";
    public int version = 0;
    public QBGameCenterTokenVerify tokenVerify = null;

    @Override
    public void readFrom(JceInputStream in) {
        appId = in.readString(0, true);
        openId = in.readString(1, true);
        accessToken = in.readString(2, true);
        platform = in.readString(3, true);
        extra = in.readString(4, false);
        channel = in.readString(5, false);
        version = in.read(version, 6, false);
        tokenVerify = (QBGameCenterTokenVerify) in.read(cache_tokenVerify, 7, false);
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
        if (extra != null) {
            out.write(extra, 4);
        }
        if (channel != null) {
            out.write(channel, 5);
        }
        out.write(version, 6);
        if (tokenVerify != null) {
            out.write(tokenVerify, 7);
        }
    }
}
