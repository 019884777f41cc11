/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): topic-circle config request. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CircleConfigDetailReq extends JceStruct {

    static GPReqHead cache_head = new GPReqHead();

    public GPReqHead head = null;
    public String circleId = "";
    public String type = "";
    public String mode = "";

    @Override
    public void readFrom(JceInputStream in) {
        head = (GPReqHead) in.read(cache_head, 0, true);
        circleId = in.readString(1, true);
        type = in.readString(2, false);
        mode = in.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (head != null) {
            out.write(head, 0);
        }
        if (circleId != null) {
            out.write(circleId, 1);
        }
        if (type != null) {
            out.write(type, 2);
        }
        if (mode != null) {
            out.write(mode, 3);
        }
    }
}
