/* Stand-in for the TBS plug-in list WUP struct (Tencent JCE, not served): the plug-in list request: host package, QUA2, GUID and the list version the device holds. */
package com.tencent.x5gamesdk.tbs.common.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PluginListReq extends JceStruct {

    public String hostPackage = "";
    public String qua2 = "";
    public String guid = "";
    public String listMd5 = "";

    @Override
    public void readFrom(JceInputStream in) {
        hostPackage = in.readString(0, true);
        qua2 = in.readString(1, false);
        guid = in.readString(2, false);
        listMd5 = in.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (hostPackage != null) {
            out.write(hostPackage, 0);
        }
        if (qua2 != null) {
            out.write(qua2, 1);
        }
        if (guid != null) {
            out.write(guid, 2);
        }
        if (listMd5 != null) {
            out.write(listMd5, 3);
        }
    }
}
