/* Stand-in for the TBS byte cipher (Tencent, not served): the SDK's TEA cipher under its key. */
package com.tencent.x5gamesdk.tbs.common.tools;

import com.tencent.x5gamesdk.tbs.common.crypto.TeaUtil;

public class Crypto {

    public static byte[] encrypt(byte[] data) {
        return TeaUtil.encrypt(data);
    }

    public static byte[] decrypt(byte[] data) {
        return TeaUtil.decrypt(data);
    }
}
