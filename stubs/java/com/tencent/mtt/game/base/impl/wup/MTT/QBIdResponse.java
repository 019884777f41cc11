/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): QB-id answer (status code 200 is success). */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBIdResponse extends JceStruct {

    static QBGameCenterStatus cache_status = new QBGameCenterStatus();
    static IDCenterIdStruct cache_idStruct = new IDCenterIdStruct();

    public QBGameCenterStatus status = null;
    public IDCenterIdStruct idStruct = null;

    @Override
    public void readFrom(JceInputStream in) {
        status = (QBGameCenterStatus) in.read(cache_status, 0, false);
        idStruct = (IDCenterIdStruct) in.read(cache_idStruct, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (status != null) {
            out.write(status, 0);
        }
        if (idStruct != null) {
            out.write(idStruct, 1);
        }
    }
}
