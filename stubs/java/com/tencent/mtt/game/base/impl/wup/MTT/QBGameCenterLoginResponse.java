/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): game-centre login answer. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBGameCenterLoginResponse extends JceStruct {

    static QBGameCenterStatus cache_status = new QBGameCenterStatus();

    public QBGameCenterStatus status = null;
    public String accessToken = "";
    public int expiresIn = 0;
    public String refreshToken = "";
    public String userId = "";
    public String extraInfo = "";

    @Override
    public void readFrom(JceInputStream in) {
        status = (QBGameCenterStatus) in.read(cache_status, 0, false);
        accessToken = in.readString(1, false);
        expiresIn = in.read(expiresIn, 2, false);
        refreshToken = in.readString(3, false);
        userId = in.readString(4, false);
        extraInfo = in.readString(5, false);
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
        if (userId != null) {
            out.write(userId, 4);
        }
        if (extraInfo != null) {
            out.write(extraInfo, 5);
        }
    }
}
