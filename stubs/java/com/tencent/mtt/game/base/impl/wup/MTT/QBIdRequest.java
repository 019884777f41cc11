/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): QB-id request: the account id and its tokens by token type. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public final class QBIdRequest extends JceStruct {

    static IDCenterIdStruct cache_idStruct = new IDCenterIdStruct();
    static HashMap<Integer, IDCenterTokenStruct> cache_tokenMap = new HashMap<Integer, IDCenterTokenStruct>();

    static {
        cache_tokenMap.put(0, new IDCenterTokenStruct());
    }

    public IDCenterIdStruct idStruct = null;
    public HashMap<Integer, IDCenterTokenStruct> tokenMap = null;

    @Override
    public void readFrom(JceInputStream in) {
        idStruct = (IDCenterIdStruct) in.read(cache_idStruct, 0, true);
        tokenMap = (HashMap<Integer, IDCenterTokenStruct>) in.read((Object) cache_tokenMap, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (idStruct != null) {
            out.write(idStruct, 0);
        }
        if (tokenMap != null) {
            out.write(tokenMap, 1);
        }
    }
}
