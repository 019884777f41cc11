/* Stand-in for the TBS plug-in list WUP struct (Tencent JCE, not served): one plug-in: package, version, download URL, file name, MD5 and size. */
package com.tencent.x5gamesdk.tbs.common.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PluginItem extends JceStruct {

    public String packageName = "";
    public int version = 0;
    public String url = "";
    public String fileName = "";
    public String md5 = "";
    public int size = 0;
    public int type = 0;

    @Override
    public void readFrom(JceInputStream in) {
        packageName = in.readString(0, true);
        version = in.read(version, 1, true);
        url = in.readString(2, true);
        fileName = in.readString(3, false);
        md5 = in.readString(4, false);
        size = in.read(size, 5, false);
        type = in.read(type, 6, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (packageName != null) {
            out.write(packageName, 0);
        }
        out.write(version, 1);
        if (url != null) {
            out.write(url, 2);
        }
        if (fileName != null) {
            out.write(fileName, 3);
        }
        if (md5 != null) {
            out.write(md5, 4);
        }
        out.write(size, 5);
        out.write(type, 6);
    }
}
