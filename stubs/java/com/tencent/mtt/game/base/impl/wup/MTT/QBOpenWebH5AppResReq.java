/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): H5 resource package request. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBOpenWebH5AppResReq extends JceStruct {

    public String appId = "";
    public int resVersion = 0;
    public String platform = "";

    @Override
    public void readFrom(JceInputStream in) {
        appId = in.readString(0, true);
        resVersion = in.read(resVersion, 1, true);
        platform = in.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (appId != null) {
            out.write(appId, 0);
        }
        out.write(resVersion, 1);
        if (platform != null) {
            out.write(platform, 2);
        }
    }
}
