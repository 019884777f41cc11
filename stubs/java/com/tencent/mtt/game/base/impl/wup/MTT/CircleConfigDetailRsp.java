/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): topic-circle config answer. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CircleConfigDetailRsp extends JceStruct {

    static CircleConfigDetail cache_detail = new CircleConfigDetail();

    public int code = 0;
    public CircleConfigDetail detail = null;

    @Override
    public void readFrom(JceInputStream in) {
        code = in.read(code, 0, true);
        detail = (CircleConfigDetail) in.read(cache_detail, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(code, 0);
        if (detail != null) {
            out.write(detail, 1);
        }
    }
}
