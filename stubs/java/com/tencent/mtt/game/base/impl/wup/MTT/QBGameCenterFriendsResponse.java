/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): game-friends answer: the friends text and their open ids. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public final class QBGameCenterFriendsResponse extends JceStruct {

    static QBGameCenterRspHeader cache_header = new QBGameCenterRspHeader();
    static ArrayList<String> cache_openIds = new ArrayList<String>();

    static {
        cache_openIds.add("");
    }

    public QBGameCenterRspHeader header = null;
    public String friends = "";
    public ArrayList<String> openIds = null;

    @Override
    public void readFrom(JceInputStream in) {
        header = (QBGameCenterRspHeader) in.read(cache_header, 0, false);
        friends = in.readString(1, false);
        openIds = (ArrayList<String>) in.read((Object) cache_openIds, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (header != null) {
            out.write(header, 0);
        }
        if (friends != null) {
            out.write(friends, 1);
        }
        if (openIds != null) {
            out.write(openIds, 2);
        }
    }
}
