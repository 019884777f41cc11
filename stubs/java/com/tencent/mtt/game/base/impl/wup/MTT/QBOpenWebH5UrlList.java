/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): further URLs of an H5 app. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public final class QBOpenWebH5UrlList extends JceStruct {

    static ArrayList<String> cache_urls = new ArrayList<String>();

    static {
        cache_urls.add("");
    }

    public ArrayList<String> urls = null;
    public int flag = 0;

    @Override
    public void readFrom(JceInputStream in) {
        urls = (ArrayList<String>) in.read((Object) cache_urls, 0, false);
        flag = in.read(flag, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (urls != null) {
            out.write(urls, 0);
        }
        out.write(flag, 1);
    }
}
