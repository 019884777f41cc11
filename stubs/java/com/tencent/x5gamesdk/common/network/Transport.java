/* Stand-in for the x5gamesdk network transport (Tencent, not served): the fixed bytes it adds to
 * every request. */
package com.tencent.x5gamesdk.common.network;

public class Transport {

    private final int mBaseSize;

    public Transport(int baseSize) {
        mBaseSize = baseSize;
    }

    public int getBaseSize() {
        return mBaseSize;
    }
}
