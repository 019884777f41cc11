/* Stand-in for the x5gamesdk hash helper (Tencent, not served): MD5 of a string (UTF-8) or a file,
 * as lower-case hex; null on failure. */
package com.tencent.x5gamesdk.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class HashUtils {

    public static String hashString(String text) {
        if (text == null) {
            return null;
        }
        try {
            return HexUtils.toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    public static String hashFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return HexUtils.toHexString(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // closing
                }
            }
        }
    }
}
