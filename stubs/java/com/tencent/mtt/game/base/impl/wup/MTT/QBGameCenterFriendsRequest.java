/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): game-friends request. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBGameCenterFriendsRequest extends JceStruct {

    static QBGameCenterUserToken cache_userToken = new QBGameCenterUserToken();

    public String gameId = "";
    public String openId = "";
    public String accessToken = "";
    public int pageIndex = 0;
    public QBGameCenterUserToken userToken = null;

    @Override
    public void readFrom(JceInputStream in) {
        gameId = in.readString(0, true);
        openId = in.readString(1, true);
        accessToken = in.readString(2, true);
        pageIndex = in.read(pageIndex, 3, false);
        userToken = (QBGameCenterUserToken) in.read(cache_userToken, 4, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (gameId != null) {
            out.write(gameId, 0);
        }
        if (openId != null) {
            out.write(openId, 1);
        }
        if (accessToken != null) {
            out.write(accessToken, 2);
        }
        out.write(pageIndex, 3);
        if (userToken != null) {
            out.write(userToken, 4);
        }
    }
}
