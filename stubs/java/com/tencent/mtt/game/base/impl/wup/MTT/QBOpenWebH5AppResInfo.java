/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): an H5 resource package. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBOpenWebH5AppResInfo extends JceStruct {

    public String url = "";
    public String md5 = "";
    public int version = 0;
    public int size = 0;

    @Override
    public void readFrom(JceInputStream in) {
        url = in.readString(0, true);
        md5 = in.readString(1, false);
        version = in.read(version, 2, false);
        size = in.read(size, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (url != null) {
            out.write(url, 0);
        }
        if (md5 != null) {
            out.write(md5, 1);
        }
        out.write(version, 2);
        out.write(size, 3);
    }
}
