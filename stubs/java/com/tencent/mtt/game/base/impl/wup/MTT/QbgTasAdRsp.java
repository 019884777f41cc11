/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): ad answer. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QbgTasAdRsp extends JceStruct {

    static QbgTasAdRspItem cache_adRspItem = new QbgTasAdRspItem();

    public int resultCode = 0;
    public String resultMsg = "";
    public QbgTasAdRspItem adRspItem = null;

    @Override
    public void readFrom(JceInputStream in) {
        resultCode = in.read(resultCode, 0, true);
        resultMsg = in.readString(1, false);
        adRspItem = (QbgTasAdRspItem) in.read(cache_adRspItem, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(resultCode, 0);
        if (resultMsg != null) {
            out.write(resultMsg, 1);
        }
        if (adRspItem != null) {
            out.write(adRspItem, 2);
        }
    }
}
