/* Stand-in for the x5gamesdk byte signer (Tencent, not served): Base64 (no wrap) of the HMAC-SHA1 of
 * the data under the key. */
package com.tencent.x5gamesdk.common.utils;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ByteCipher {

    private final byte[] mKey;

    public ByteCipher(byte[] key) {
        mKey = key;
    }

    /** Null when the key is empty or HMAC-SHA1 is not available. */
    public String encode(byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(mKey, "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
