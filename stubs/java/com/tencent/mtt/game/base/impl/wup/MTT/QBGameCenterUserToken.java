/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): the account token of a friends request. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBGameCenterUserToken extends JceStruct {

    public int tokenType = 0;
    public String token = "";

    @Override
    public void readFrom(JceInputStream in) {
        tokenType = in.read(tokenType, 0, true);
        token = in.readString(1, true);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(tokenType, 0);
        if (token != null) {
            out.write(token, 1);
        }
    }
}
