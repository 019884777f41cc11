/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): the common request head: version, GUID, QUA, QB id, token, extra. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GPReqHead extends JceStruct {

    public int version = 0;
    public String guid = "";
    public String qua = "";
    public String qbId = "";
    public String token = "";
    public String extra = "";

    public GPReqHead() {
    }

    public GPReqHead(int version, String guid, String qua, String qbId, String token, String extra) {
        this.version = version;
        this.guid = guid;
        this.qua = qua;
        this.qbId = qbId;
        this.token = token;
        this.extra = extra;
    }

    @Override
    public void readFrom(JceInputStream in) {
        version = in.read(version, 0, true);
        guid = in.readString(1, true);
        qua = in.readString(2, true);
        qbId = in.readString(3, false);
        token = in.readString(4, false);
        extra = in.readString(5, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(version, 0);
        if (guid != null) {
            out.write(guid, 1);
        }
        if (qua != null) {
            out.write(qua, 2);
        }
        if (qbId != null) {
            out.write(qbId, 3);
        }
        if (token != null) {
            out.write(token, 4);
        }
        if (extra != null) {
            out.write(extra, 5);
        }
    }
}
