/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): one topic circle. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CircleConfigDetail extends JceStruct {

    public String name = "";
    public String url = "";

    @Override
    public void readFrom(JceInputStream in) {
        name = in.readString(0, true);
        url = in.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (name != null) {
            out.write(name, 0);
        }
        if (url != null) {
            out.write(url, 1);
        }
    }
}
