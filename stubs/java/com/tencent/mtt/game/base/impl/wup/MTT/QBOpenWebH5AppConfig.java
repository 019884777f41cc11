/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): an H5 app's run config. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBOpenWebH5AppConfig extends JceStruct {

    public int enabled = 0;
    public int mode = 0;
    public int level = 0;
    public String extra = "";

    @Override
    public void readFrom(JceInputStream in) {
        enabled = in.read(enabled, 0, true);
        mode = in.read(mode, 1, false);
        level = in.read(level, 2, false);
        extra = in.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(enabled, 0);
        out.write(mode, 1);
        out.write(level, 2);
        if (extra != null) {
            out.write(extra, 3);
        }
    }
}
