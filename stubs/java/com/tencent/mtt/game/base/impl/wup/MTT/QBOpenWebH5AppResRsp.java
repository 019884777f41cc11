/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): H5 resource package answer (code 0 is success). */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBOpenWebH5AppResRsp extends JceStruct {

    static QBOpenWebH5AppResInfo cache_resInfo = new QBOpenWebH5AppResInfo();

    public int code = 0;
    public String message = "";
    public QBOpenWebH5AppResInfo resInfo = null;

    @Override
    public void readFrom(JceInputStream in) {
        code = in.read(code, 0, true);
        message = in.readString(1, false);
        resInfo = (QBOpenWebH5AppResInfo) in.read(cache_resInfo, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(code, 0);
        if (message != null) {
            out.write(message, 1);
        }
        if (resInfo != null) {
            out.write(resInfo, 2);
        }
    }
}
