/* Stand-in for the H5 game-centre WUP struct (Tencent JCE, not served): H5 app description answer. */
package com.tencent.mtt.game.base.impl.wup.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public final class QBOpenWebH5AppDescRsp extends JceStruct {

    static QBOpenWebH5AppInfo cache_appInfo = new QBOpenWebH5AppInfo();
    static QBOpenWebH5AppConfig cache_config = new QBOpenWebH5AppConfig();
    static QBOpenWebH5UrlList cache_urlList = new QBOpenWebH5UrlList();
    static ArrayList<String> cache_tags = new ArrayList<String>();

    static {
        cache_tags.add("");
    }
    static ArrayList<QBOpenWebMenuInfo> cache_menuList = new ArrayList<QBOpenWebMenuInfo>();

    static {
        cache_menuList.add(new QBOpenWebMenuInfo());
    }

    public int resultCode = 0;
    public String resultMsg = "";
    public QBOpenWebH5AppInfo appInfo = null;
    public QBOpenWebH5AppConfig config = null;
    public QBOpenWebH5UrlList urlList = null;
    public ArrayList<String> tags = null;
    public ArrayList<QBOpenWebMenuInfo> menuList = null;

    @Override
    public void readFrom(JceInputStream in) {
        resultCode = in.read(resultCode, 0, true);
        resultMsg = in.readString(1, false);
        appInfo = (QBOpenWebH5AppInfo) in.read(cache_appInfo, 2, false);
        config = (QBOpenWebH5AppConfig) in.read(cache_config, 3, false);
        urlList = (QBOpenWebH5UrlList) in.read(cache_urlList, 4, false);
        tags = (ArrayList<String>) in.read((Object) cache_tags, 5, false);
        menuList = (ArrayList<QBOpenWebMenuInfo>) in.read((Object) cache_menuList, 6, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(resultCode, 0);
        if (resultMsg != null) {
            out.write(resultMsg, 1);
        }
        if (appInfo != null) {
            out.write(appInfo, 2);
        }
        if (config != null) {
            out.write(config, 3);
        }
        if (urlList != null) {
            out.write(urlList, 4);
        }
        if (tags != null) {
            out.write(tags, 5);
        }
        if (menuList != null) {
            out.write(menuList, 6);
        }
    }
}
