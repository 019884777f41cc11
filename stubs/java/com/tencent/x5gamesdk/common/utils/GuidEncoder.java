/* Stand-in for the x5gamesdk GUID encoder (Tencent, not served): a GUID's bytes as lower-case hex. */
package com.tencent.x5gamesdk.common.utils;

public class GuidEncoder {

    public static String encode(byte[] guid) {
        return guid == null ? "" : HexUtils.toHexString(guid);
    }
}
