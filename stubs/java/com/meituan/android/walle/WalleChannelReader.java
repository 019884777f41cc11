/* Stand-in for Meituan's Walle channel reader (not served): a working replacement. It reads the channel that Walle packs into the APK Signing Block (ID 0x71777777, a JSON value {"channel": ...}) of the app's own package file; null where the package has none. */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class WalleChannelReader {
    /** The ID of Walle's id-value pair in the APK Signing Block. */
    public static final int CHANNEL_BLOCK_ID = 0x71777777;
    public static final String CHANNEL_KEY = "channel";

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        return readChannel(new File(info.sourceDir));
    }

    /** The channel packed into this APK file, or null. */
    private static String readChannel(File apk) {
        String value = readBlockValue(apk, CHANNEL_BLOCK_ID);
        if (value == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(value);
            return json.has(CHANNEL_KEY) ? json.getString(CHANNEL_KEY) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String readBlockValue(File apk, int id) {
        if (!apk.isFile()) {
            return null;
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(apk, "r");
            long cdOffset = centralDirectoryOffset(file);
            if (cdOffset < 32) {
                return null;
            }
            // footer: uint64 block size, then the 16-byte magic, right before the central directory
            ByteBuffer footer = read(file, cdOffset - 24, 24);
            long sizeInFooter = footer.getLong(0);
            if (footer.getLong(8) != SIG_BLOCK_MAGIC_LO || footer.getLong(16) != SIG_BLOCK_MAGIC_HI
                    || sizeInFooter < 24 || sizeInFooter > cdOffset - 8) {
                return null;
            }
            long blockStart = cdOffset - sizeInFooter - 8;
            ByteBuffer block = read(file, blockStart, (int) (sizeInFooter + 8));
            if (block.getLong(0) != sizeInFooter) {
                return null;
            }
            // id-value pairs: uint64 length (of id + value), uint32 id, value
            int pos = 8;
            int end = block.capacity() - 24;
            while (pos + 12 <= end) {
                long len = block.getLong(pos);
                if (len < 4 || pos + 8 + len > end) {
                    return null;
                }
                if (block.getInt(pos + 8) == id) {
                    byte[] value = new byte[(int) len - 4];
                    block.position(pos + 12);
                    block.get(value);
                    return new String(value, Charset.forName("UTF-8"));
                }
                pos += 8 + (int) len;
            }
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    /** Finds the End of Central Directory record (it may carry a comment) and reads its offset field. */
    private static long centralDirectoryOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            return -1;
        }
        int maxComment = (int) Math.min(0xffff, length - EOCD_MIN_SIZE);
        ByteBuffer tail = read(file, length - EOCD_MIN_SIZE - maxComment, EOCD_MIN_SIZE + maxComment);
        for (int commentLen = 0; commentLen <= maxComment; commentLen++) {
            int at = tail.capacity() - EOCD_MIN_SIZE - commentLen;
            if (tail.getInt(at) == EOCD_SIGNATURE && (tail.getShort(at + 20) & 0xffff) == commentLen) {
                return tail.getInt(at + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
