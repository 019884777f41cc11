/*
 * Computes a file's MD5 checksum as a 32-character lowercase hex string by streaming the file
 * through MessageDigest in 1024-byte chunks; it returns null when the path is not a regular file
 * or reading fails.
 */
package com.evvenix.module.sns.topic.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Util {

    /**
     * 生成文件md5码
     */
    public static String getFileMD5(File file) {
        String ret = null;
        if (file.isFile()) {
            MessageDigest digest;
            FileInputStream in;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                // Signum 1 reads the digest as unsigned, so a high first byte cannot give a
                // negative number.
                BigInteger bigInt = new BigInteger(1, digest.digest());
                ret = bigInt.toString(16);
                // toString drops leading zeros: a digest starting with byte 0x00 yields 30 digits,
                // so diff is 2 and "%02d" of 0 prepends "00".
                if (ret != null && ret.length() < 32) {
                    int diff = 32 - ret.length();
                    ret = String.format("%0" + diff + "d", 0) + ret;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
