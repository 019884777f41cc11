/* Stand-in for the TBS plug-in list WUP struct (Tencent JCE, not served): the plug-in list answer (ret 0 is success). */
package com.tencent.x5gamesdk.tbs.common.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public final class PluginListRsp extends JceStruct {

    static ArrayList<PluginItem> cache_items = new ArrayList<PluginItem>();

    static {
        cache_items.add(new PluginItem());
    }

    public int ret = 0;
    public String listMd5 = "";
    public ArrayList<PluginItem> items = null;

    @Override
    public void readFrom(JceInputStream in) {
        ret = in.read(ret, 0, true);
        listMd5 = in.readString(1, false);
        items = (ArrayList<PluginItem>) in.read((Object) cache_items, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(ret, 0);
        if (listMd5 != null) {
            out.write(listMd5, 1);
        }
        if (items != null) {
            out.write(items, 2);
        }
    }
}
