/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): the result code and message of a game-centre answer. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBGameCenterStatus extends JceStruct {

    public int code = 0;
    public String message = "";

    @Override
    public void readFrom(JceInputStream in) {
        code = in.read(code, 0, true);
        message = in.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(code, 0);
        if (message != null) {
            out.write(message, 1);
        }
    }
}
