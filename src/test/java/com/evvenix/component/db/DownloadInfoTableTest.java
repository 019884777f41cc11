/*
 * Checks that SqlAdapter's download table reads a VideoDownloadInfo back intact, keeps its
 * progress through later updates, stores segment counts for playlist downloads, matches video ids
 * exactly and drops deleted rows. setUp clears the adapter singleton by reflection before each
 * test, so the next getInstance call builds it again for the new application. Every test then
 * writes through SqlAdapter and reads back from the same table.
 */
package com.evvenix.component.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.evvenix.component.ComponentContext;
import com.evvenix.component.TContext;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.db.table.DownloadInfoTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The offline-video records kept in the download database (com.evvenix.download), as the
 * download list, the My-videos screen and the detail page's "downloaded" check read them.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadInfoTableTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh app, so the adapter must open that app's database.
        Field instance = SqlAdapter.class.getDeclaredField("mInstance");
        // The field is private, so access must be opened before it can be written; passing null as
        // the target works because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
        // The singleton is cleared first and the context is set second, so the context is in place
        // before a test's first getInstance call.
        ComponentContext.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a record with the fields the table stores, leaving the sizes at their defaults. The
     * address ends in .m3u8, and the first test expects isM3u8Download to be true for such a
     * record.
     */
    private static VideoDownloadInfo video(String id, int state) {
        VideoDownloadInfo info = new VideoDownloadInfo();
        info.mVideoId = id;
        info.mName = "第" + id + "集";
        info.mVideoUrl = "http://127.0.0.1:18800/video/" + id + ".m3u8";
        info.mQuality = "hd";
        info.mFlag = 1;
        info.mState = state;
        return info;
    }

    @Test
    public void savedDownloadIsReadBackWithItsProgress() {
        VideoDownloadInfo info = video("123", VideoDownloadInfo.STATE_DOWNLOADING);
        info.mTotalSize = 1000;
        info.mDownloadSize = 250;
        assertTrue(SqlAdapter.getInstance().addDownloadInfo(info));

        // The next progress write updates the same row (upsert by video id).
        info.mDownloadSize = 400;
        assertTrue(SqlAdapter.getInstance().updateDownloadInfo(info));

        VideoDownloadInfo[] all = SqlAdapter.getInstance().getAllDownloadFileInfo();
        // One row after an add and an update, so the update wrote to the existing record and did
        // not insert a second one.
        assertEquals(1, all.length);
        VideoDownloadInfo read = all[0];
        assertEquals("123", read.mVideoId);
        assertEquals("第123集", read.mName);
        assertEquals("hd", read.getQuality());
        assertEquals(1000, read.getmTotalSize());
        assertEquals(400, read.mDownloadSize);
        assertEquals(VideoDownloadInfo.STATE_DOWNLOADING, read.getmState());
        assertTrue(read.isM3u8Download());
        // mProcess was never set on the saved object, yet it reads back as 40: 400 bytes of 1000
        // is 40 percent.
        assertEquals(40, read.mProcess);
    }

    @Test
    public void updateKeepsStoredTotalWhenTheNewOneIsUnknownAndSkipsDeletedRecords() {
        VideoDownloadInfo info = video("7", VideoDownloadInfo.STATE_DOWNLOADING);
        info.mTotalSize = 5000;
        SqlAdapter.getInstance().addDownloadInfo(info);

        // A total of zero stands for an unknown size, and the test expects the stored 5000 to
        // survive this update.
        info.mTotalSize = 0;
        info.mDownloadSize = 100;
        SqlAdapter.getInstance().updateDownloadInfo(info);
        assertEquals(5000, SqlAdapter.getInstance().getAllDownloadFileInfo()[0].mTotalSize);

        // A record already marked deleted is not written back.
        info.mState = VideoDownloadInfo.STATE_DELETED;
        info.mDownloadSize = 4000;
        SqlAdapter.getInstance().updateDownloadInfo(info);
        // The size stays at 100 from the earlier update, not the 4000 sent along with the deleted
        // state.
        assertEquals(100, SqlAdapter.getInstance().getAllDownloadFileInfo()[0].mDownloadSize);
    }

    @Test
    public void segmentProgressStandsInWhileTheSizeIsUnknown() {
        VideoDownloadInfo info = video("9", VideoDownloadInfo.STATE_PAUSE);
        info.downloadM3u8FileCount = 12;
        info.currentDownloadM3u8Index = 3;
        SqlAdapter.getInstance().addDownloadInfo(info);

        VideoDownloadInfo read = SqlAdapter.getInstance().getAllDownloadFileInfo()[0];
        assertEquals(12, read.downloadM3u8FileCount);
        assertEquals(3, read.currentDownloadM3u8Index);
        // The download lists draw this record's bar from its segments: 3 of 12.
        assertEquals(25, TContext.calcListDownloadingProcess(read.mDownloadSize, read.getmTotalSize(), read));
    }

    @Test
    public void downloadedCheckMatchesTheExactIdAndDeleteRemovesTheRecord() {
        SqlAdapter.getInstance().addDownloadInfo(video("1234", VideoDownloadInfo.STATE_COMPLE));

        assertTrue(SqlAdapter.getInstance().isDownloadedByVideoId("1234"));
        // "12" is a prefix of the stored id, so this checks that the lookup compares whole ids and
        // not prefixes.
        assertFalse(SqlAdapter.getInstance().isDownloadedByVideoId("12"));
        assertFalse(SqlAdapter.getInstance().isDownloadedByVideoId("99"));
        // This lookup goes by the video's address rather than its id, and it returns the whole
        // record.
        assertEquals("第1234集",
                SqlAdapter.getInstance().getDownloadFilePath("http://127.0.0.1:18800/video/1234.m3u8").mName);

        SqlAdapter.getInstance().deleteDownloadInfo("1234");
        assertFalse(SqlAdapter.getInstance().isDownloadedByVideoId("1234"));
        // Checked through the table class directly: no rows remain after the delete.
        assertEquals(0, DownloadInfoTable.getAllDownloadFileInfo().length);
    }
}
