/* Stand-in for the x5gamesdk network request head (Tencent, not served): headers and their size. */
package com.tencent.x5gamesdk.common.network;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

    public void setHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void setKeepAlive(boolean keepAlive) {
        setHeader("Connection", keepAlive ? "Keep-Alive" : "Close");
    }

    /** Bytes of the header lines ("name: value\r\n"). */
    public int getLength() {
        int length = 0;
        for (Map.Entry<String, String> e : mHeaders.entrySet()) {
            length += e.getKey().length() + 2 + e.getValue().length() + 2;
        }
        return length;
    }
}
