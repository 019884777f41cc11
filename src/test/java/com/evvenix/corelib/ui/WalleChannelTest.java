package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.meituan.android.walle.WalleChannelReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * MainActivity, AboutUsActivity, Settings and the upgrade/advert reports send the channel that
 * WalleChannelReader finds in the app's own package file (its APK Signing Block); a package
 * without one has no channel.
 */
@RunWith(RobolectricTestRunner.class)
public class WalleChannelTest {
    private static final int WALLE_ID = 0x71777777;
    private static final int V2_SIGNATURE_ID = 0x7109871a;

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    @Test
    public void channelIsReadFromTheAppsOwnPackage() throws Exception {
        useAsAppPackage(apk(pair(V2_SIGNATURE_ID, new byte[]{1, 2, 3}),
                pair(WALLE_ID, "{\"channel\":\"baiduMartket\",\"buildtime\":\"1\"}".getBytes("UTF-8"))));

        assertEquals("baiduMartket", WalleChannelReader.getChannel(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aPackageWithoutAChannelGivesNull() throws Exception {
        useAsAppPackage(apk(pair(V2_SIGNATURE_ID, new byte[]{1, 2, 3})));
        assertNull(WalleChannelReader.getChannel(RuntimeEnvironment.getApplication()));

        useAsAppPackage(apk());
        assertNull(WalleChannelReader.getChannel(RuntimeEnvironment.getApplication()));
    }

    private void useAsAppPackage(byte[] apk) throws Exception {
        File file = mTmp.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(apk);
        out.close();
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = file.getPath();
    }

    private static byte[] pair(int id, byte[] value) {
        ByteBuffer b = ByteBuffer.allocate(12 + value.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(4 + value.length).putInt(id).put(value);
        return b.array();
    }

    /** A zip with one entry; with pairs, an APK Signing Block holding them sits before its central directory. */
    private static byte[] apk(byte[]... pairs) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(zipBytes);
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(new byte[]{0x64, 0x65, 0x78});
        zip.closeEntry();
        zip.close();
        byte[] plain = zipBytes.toByteArray();
        if (pairs.length == 0) {
            return plain;
        }
        // the End of Central Directory record (no comment) holds the central directory's offset
        int cdOffset = ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN).getInt(plain.length - 22 + 16);

        int pairsLength = 0;
        for (byte[] p : pairs) {
            pairsLength += p.length;
        }
        long size = pairsLength + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size);
        for (byte[] p : pairs) {
            block.put(p);
        }
        block.putLong(size).put("APK Sig Block 42".getBytes("US-ASCII"));

        ByteBuffer out = ByteBuffer.allocate(plain.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        out.put(plain, 0, cdOffset).put(block.array()).put(plain, cdOffset, plain.length - cdOffset);
        out.putInt(out.capacity() - 22 + 16, cdOffset + block.capacity());
        return out.array();
    }
}
