/* Stand-in for the Tencent H5 game SDK (not served): reads the channel information written into an APK's
 * ZIP comment (the text after the end-of-central-directory record), or null when there is none. */
package com.tencent.mttgame.sdk.channel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ApkChannelReader {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    public static String read(File apk) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(apk, "r");
            long length = file.length();
            if (length < EOCD_SIZE) {
                return null;
            }
            // the comment is at most 0xffff bytes, so the record starts within that distance of the end
            long stop = Math.max(0, length - EOCD_SIZE - 0xffff);
            for (long pos = length - EOCD_SIZE; pos >= stop; pos--) {
                file.seek(pos);
                if (Integer.reverseBytes(file.readInt()) != EOCD_SIGNATURE) {
                    continue;
                }
                file.seek(pos + 20);
                int commentLength = Short.reverseBytes(file.readShort()) & 0xffff;
                if (pos + EOCD_SIZE + commentLength != length) {
                    continue;
                }
                if (commentLength == 0) {
                    return null;
                }
                byte[] comment = new byte[commentLength];
                file.readFully(comment);
                return new String(comment, "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
}
