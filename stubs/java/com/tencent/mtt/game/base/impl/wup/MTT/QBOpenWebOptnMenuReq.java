/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): optional-menu request. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBOpenWebOptnMenuReq extends JceStruct {

    public String appId = "";
    public String url = "";
    public String version = "";

    @Override
    public void readFrom(JceInputStream in) {
        appId = in.readString(0, true);
        url = in.readString(1, false);
        version = in.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (appId != null) {
            out.write(appId, 0);
        }
        if (url != null) {
            out.write(url, 1);
        }
        if (version != null) {
            out.write(version, 2);
        }
    }
}
