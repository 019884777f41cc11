/* Stand-in for the x5gamesdk network request body (Tencent, not served). */
package com.tencent.x5gamesdk.common.network;

public class RequestBody {

    private final byte[] mData;

    public RequestBody(byte[] data) {
        mData = data == null ? new byte[0] : data;
    }

    public int getLength() {
        return mData.length;
    }
}
