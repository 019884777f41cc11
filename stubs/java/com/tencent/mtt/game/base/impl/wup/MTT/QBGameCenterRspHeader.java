/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): the header of a friends answer. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBGameCenterRspHeader extends JceStruct {

    public int code = 0;
    public String msg = "";

    @Override
    public void readFrom(JceInputStream in) {
        code = in.read(code, 0, true);
        msg = in.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(code, 0);
        if (msg != null) {
            out.write(msg, 1);
        }
    }
}
