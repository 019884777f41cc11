/* Stand-in for the TBS WUP struct (Tencent JCE, not served): report that a device's GUID was reset (1) or kept (0). */
package com.tencent.x5gamesdk.tbs.common.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReportResetGuidReq extends JceStruct {

    static byte[] cache_guidData = new byte[] {0};

    public int resetFlag = 0;
    public String sdkVersion = "";
    public String macAddress = "";
    public String imei = "";
    public String imsi = "";
    public String androidId = "";
    public String osVersion = "";
    public byte[] guidData = null;
    public String extra = "";

    @Override
    public void readFrom(JceInputStream in) {
        resetFlag = in.read(resetFlag, 0, true);
        sdkVersion = in.readString(1, false);
        macAddress = in.readString(2, false);
        imei = in.readString(3, false);
        imsi = in.readString(4, false);
        androidId = in.readString(5, false);
        osVersion = in.readString(6, false);
        guidData = in.read(cache_guidData, 7, false);
        extra = in.readString(8, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(resetFlag, 0);
        if (sdkVersion != null) {
            out.write(sdkVersion, 1);
        }
        if (macAddress != null) {
            out.write(macAddress, 2);
        }
        if (imei != null) {
            out.write(imei, 3);
        }
        if (imsi != null) {
            out.write(imsi, 4);
        }
        if (androidId != null) {
            out.write(androidId, 5);
        }
        if (osVersion != null) {
            out.write(osVersion, 6);
        }
        if (guidData != null) {
            out.write(guidData, 7);
        }
        if (extra != null) {
            out.write(extra, 8);
        }
    }
}
