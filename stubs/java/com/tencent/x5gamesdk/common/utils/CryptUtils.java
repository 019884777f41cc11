/* Stand-in for the x5gamesdk crypto helpers (Tencent, not served): the TEA key of the SDK's WUP and
 * byte cipher, and text encryption for the encrypted log (TEA under the given key, Base64). */
package com.tencent.x5gamesdk.common.utils;

import android.util.Base64;

import com.tencent.x5gamesdk.tbs.common.crypto.TeaCipher;

import java.security.MessageDigest;

public class CryptUtils {

    /** 16-byte TEA key. */
    public static final byte[] teaKey = {
            0x6d, 0x67, 0x61, 0x6d, 0x65, 0x5f, 0x74, 0x62, 0x73, 0x5f, 0x77, 0x75, 0x70, 0x5f, 0x6b, 0x31};

    /** TEA-encrypts the text under a 16-byte key made from the key text (its MD5); Base64 out. */
    public static String encrypt(String text, String key) {
        try {
            byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            byte[] out = new TeaCipher().encrypt(text.getBytes("UTF-8"), k);
            return Base64.encodeToString(out, Base64.NO_WRAP) + "\n";
        } catch (Exception e) {
            return "";
        }
    }
}
