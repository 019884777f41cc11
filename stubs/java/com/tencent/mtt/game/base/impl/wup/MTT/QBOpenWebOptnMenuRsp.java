/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): optional-menu answer. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public final class QBOpenWebOptnMenuRsp extends JceStruct {

    static ArrayList<QBOpenWebMenuInfo> cache_menuList = new ArrayList<QBOpenWebMenuInfo>();

    static {
        cache_menuList.add(new QBOpenWebMenuInfo());
    }

    public int code = 0;
    public String message = "";
    public ArrayList<QBOpenWebMenuInfo> menuList = null;

    @Override
    public void readFrom(JceInputStream in) {
        code = in.read(code, 0, true);
        message = in.readString(1, false);
        menuList = (ArrayList<QBOpenWebMenuInfo>) in.read((Object) cache_menuList, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(code, 0);
        if (message != null) {
            out.write(message, 1);
        }
        if (menuList != null) {
            out.write(menuList, 2);
        }
    }
}
