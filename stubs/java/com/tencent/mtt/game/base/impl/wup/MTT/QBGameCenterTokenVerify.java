/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): the account token a game-centre request is verified with. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBGameCenterTokenVerify extends JceStruct {

    public int tokenType = 0;
    public String token = "";
    public String sign = "";

    @Override
    public void readFrom(JceInputStream in) {
        tokenType = in.read(tokenType, 0, true);
        token = in.readString(1, true);
        sign = in.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(tokenType, 0);
        if (token != null) {
            out.write(token, 1);
        }
        if (sign != null) {
            out.write(sign, 2);
        }
    }
}
