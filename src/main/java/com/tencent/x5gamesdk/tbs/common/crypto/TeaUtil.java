/*
 * Encrypts and decrypts byte arrays with TeaCipher under the shared key CryptUtils.teaKey. Each
 * call builds a fresh cipher. Null input, or any exception from the cipher, gives null instead of
 * a thrown error.
 */
package com.tencent.x5gamesdk.tbs.common.crypto;

import com.tencent.x5gamesdk.common.utils.CryptUtils;

/**
 * Tea加解密
 */
public class TeaUtil {

    /**
     * 使用Tea进行加密
     *
     * @param data 加密数据
     * @return byte[] 加密后字节数据
     */
    public static byte[] encrypt(byte[] data) {
        byte[] ret = null;
        if (data != null) {
            try {
                TeaCipher encryptor;
                encryptor = new TeaCipher();
                ret = encryptor.encrypt(data, CryptUtils.teaKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 使用Tea进行解密
     *
     * @param data 待解密数据
     * @return byte[] 解密后字节数据
     */
    public static byte[] decrypt(byte[] data) {
        byte[] ret = null;
        try {
            if (data != null) {
                TeaCipher encryptor;
                encryptor = new TeaCipher();
                // Uses the same key as encrypt, so its output can be fed back here. Unlike
                // encrypt, an exception here is dropped without printing.
                ret = encryptor.decrypt(data, CryptUtils.teaKey);
            }
        } catch (Exception e) {

        }
        return ret;
    }

}
