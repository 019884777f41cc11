/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): an H5 app. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBOpenWebH5AppInfo extends JceStruct {

    public String appId = "";
    public String appName = "";
    public String version = "";
    public String developer = "";
    public String description = "";
    public String url = "";
    public String cusUrl = "";
    public String category = "";
    public long flags = 0L;

    @Override
    public void readFrom(JceInputStream in) {
        appId = in.readString(0, true);
        appName = in.readString(1, false);
        version = in.readString(2, false);
        developer = in.readString(3, false);
        description = in.readString(4, false);
        url = in.readString(5, false);
        cusUrl = in.readString(6, false);
        category = in.readString(7, false);
        flags = in.read(flags, 8, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (appId != null) {
            out.write(appId, 0);
        }
        if (appName != null) {
            out.write(appName, 1);
        }
        if (version != null) {
            out.write(version, 2);
        }
        if (developer != null) {
            out.write(developer, 3);
        }
        if (description != null) {
            out.write(description, 4);
        }
        if (url != null) {
            out.write(url, 5);
        }
        if (cusUrl != null) {
            out.write(cusUrl, 6);
        }
        if (category != null) {
            out.write(category, 7);
        }
        out.write(flags, 8);
    }
}
