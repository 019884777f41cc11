/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): one ad. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QbgTasAdData extends JceStruct {

    public String adId = "";
    public String name = "";
    public int duration = 0;
    public String imageUrl = "";
    public String clickUrl = "";
    public String extra = "";

    @Override
    public void readFrom(JceInputStream in) {
        adId = in.readString(0, true);
        name = in.readString(1, false);
        duration = in.read(duration, 2, false);
        imageUrl = in.readString(3, false);
        clickUrl = in.readString(4, false);
        extra = in.readString(5, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (adId != null) {
            out.write(adId, 0);
        }
        if (name != null) {
            out.write(name, 1);
        }
        out.write(duration, 2);
        if (imageUrl != null) {
            out.write(imageUrl, 3);
        }
        if (clickUrl != null) {
            out.write(clickUrl, 4);
        }
        if (extra != null) {
            out.write(extra, 5);
        }
    }
}
