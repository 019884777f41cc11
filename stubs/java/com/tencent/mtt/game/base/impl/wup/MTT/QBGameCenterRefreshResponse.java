/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): token refresh answer. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBGameCenterRefreshResponse extends JceStruct {

    static QBGameCenterStatus cache_status = new QBGameCenterStatus();

    public QBGameCenterStatus status = null;
    public String accessToken = "";
    public int expiresIn = 0;
    public String refreshToken = "";

    @Override
    public void readFrom(JceInputStream in) {
        status = (QBGameCenterStatus) in.read(cache_status, 0, false);
        accessToken = in.readString(1, false);
        expiresIn = in.read(expiresIn, 2, false);
        refreshToken = in.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (status != null) {
            out.write(status, 0);
        }
        if (accessToken != null) {
            out.write(accessToken, 1);
        }
        out.write(expiresIn, 2);
        if (refreshToken != null) {
            out.write(refreshToken, 3);
        }
    }
}
