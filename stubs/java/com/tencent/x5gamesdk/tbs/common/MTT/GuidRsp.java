/* Stand-in for the TBS WUP struct (Tencent JCE, not served): a device GUID with its check value and version. */
package com.tencent.x5gamesdk.tbs.common.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GuidRsp extends JceStruct {

    static byte[] cache_guid = new byte[] {0};

    public byte[] guid = null;
    public String guidAlt = "";
    public int guidVersion = 0;

    @Override
    public void readFrom(JceInputStream in) {
        guid = in.read(cache_guid, 0, true);
        guidAlt = in.readString(1, false);
        guidVersion = in.read(guidVersion, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (guid != null) {
            out.write(guid, 0);
        }
        if (guidAlt != null) {
            out.write(guidAlt, 1);
        }
        out.write(guidVersion, 2);
    }
}
