/* Part of the x5gamesdk WUP stand-in (Tencent, not served): the WUP request/response packet
 * (TAF RequestPacket layout: version 1, packet type 2, message type 3, request id 4, servant 5,
 * function 6, buffer 7, timeout 8, context 9, status 10). The buffer is a JCE map of
 * name -> (type name -> value written at tag 0), the WUP version-2 attribute layout. */
package com.tencent.x5gamesdk.common.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

final class WupPacket extends JceStruct {

    short mVersion = 2;
    byte mPacketType = 0;
    int mMessageType = 0;
    int mRequestId = 0;
    String mServantName = "";
    String mFuncName = "";
    byte[] mBuffer = new byte[0];
    int mTimeout = 0;
    Map mContext = new HashMap();
    Map mStatus = new HashMap();

    private static final Map STRING_MAP = new HashMap();

    static {
        STRING_MAP.put("", "");
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(mVersion, 1);
        out.write(mPacketType, 2);
        out.write(mMessageType, 3);
        out.write(mRequestId, 4);
        out.write(mServantName, 5);
        out.write(mFuncName, 6);
        out.write(mBuffer, 7);
        out.write(mTimeout, 8);
        out.write(mContext, 9);
        out.write(mStatus, 10);
    }

    @Override
    public void readFrom(JceInputStream in) {
        mVersion = in.read(mVersion, 1, true);
        mPacketType = in.read(mPacketType, 2, true);
        mMessageType = in.read(mMessageType, 3, true);
        mRequestId = in.read(mRequestId, 4, true);
        mServantName = in.readString(5, true);
        mFuncName = in.readString(6, true);
        mBuffer = in.read(new byte[0], 7, true);
        mTimeout = in.read(mTimeout, 8, true);
        mContext = in.readMap(STRING_MAP, 9, false);
        mStatus = in.readMap(STRING_MAP, 10, false);
    }
}
