/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): H5 app description request. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBOpenWebH5AppDescReq extends JceStruct {

    public String appId = "";
    public String appKey = "";
    public String version = "";
    public int mode = 0;

    @Override
    public void readFrom(JceInputStream in) {
        appId = in.readString(0, true);
        appKey = in.readString(1, false);
        version = in.readString(2, false);
        mode = in.read(mode, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (appId != null) {
            out.write(appId, 0);
        }
        if (appKey != null) {
            out.write(appKey, 1);
        }
        if (version != null) {
            out.write(version, 2);
        }
        out.write(mode, 3);
    }
}
