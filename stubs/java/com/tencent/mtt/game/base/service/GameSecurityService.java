/* Stand-in for the H5 game SDK security service (Tencent, not served): hashes, hex, the SDK's
 * byte cipher, package signatures and file modes. The callers' names (md5String, getFileMd5,
 * toHexString, encodeBytes/digest, hmacSha1Base64, getPackageSignatures, decodeText, writeFile for
 * the file mode) hand on to the implemented ones. */
package com.tencent.mtt.game.base.service;

import android.content.pm.Signature;

import java.io.File;

public interface GameSecurityService {

    /** Base64 of the HMAC-SHA1 of data under key. */
    String encode(byte[] key, byte[] data);

    String getStringHash(String string);

    String getFileHash(File file);

    String toHex(byte[] array);

    byte[] encryptBytes(byte[] array);

    byte[] decryptBytes(byte[] array);

    Signature[] getSignatures(String packageName);

    void chmod(File file, String mode);

    String convertUrl(String string);

    default String hmacSha1Base64(byte[] key, byte[] data) {
        return encode(key, data);
    }

    default String md5String(String src) {
        return getStringHash(src);
    }

    default String getFileMd5(File file) {
        return getFileHash(file);
    }

    default String toHexString(byte[] data) {
        return toHex(data);
    }

    default byte[] encodeBytes(byte[] data) {
        return encryptBytes(data);
    }

    default byte[] digest(byte[] data) {
        return decryptBytes(data);
    }

    default Signature[] getPackageSignatures(String packageName) {
        return getSignatures(packageName);
    }

    default String decodeText(String text) {
        return convertUrl(text);
    }

    default void writeFile(File file, String mode) {
        chmod(file, mode);
    }
}
