/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): an account token of a QB-id request. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class IDCenterTokenStruct extends JceStruct {

    public String openId = "";
    public String token = "";

    @Override
    public void readFrom(JceInputStream in) {
        openId = in.readString(0, true);
        token = in.readString(1, true);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (openId != null) {
            out.write(openId, 0);
        }
        if (token != null) {
            out.write(token, 1);
        }
    }
}
