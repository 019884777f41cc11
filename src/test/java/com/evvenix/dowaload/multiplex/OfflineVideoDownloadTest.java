/*
 * Runs offline downloads end to end against BackendStub and the local FileServer. Each download
 * starts through DownloadHelper.offlineVideo, and the tests check the saved files, the download
 * record and the engine's own task table. BackendStub starts once for the class; before each test,
 * setUpApp resets the download singletons and a fresh Activity is built. Tests poll until a record
 * reaches a state, then drive pause, resume and network changes through DownLoadLogicCtrl.download
 * and connectivity broadcasts. A FileServer created by a test is stopped in tearDown, which also
 * releases any held transfer.
 */
package com.evvenix.dowaload.multiplex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.evvenix.GlobalDefine;
import com.evvenix.backend.BackendStub;
import com.evvenix.base.DownloadHelper;
import com.evvenix.base.InitHelper;
import com.evvenix.bean.VideoBean;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.controler.VideoDownloadInfoDataManager;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.db.SqlAdapter;
import com.evvenix.dowaload.multiplex.download.DownloadDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Job 79, offline video download: a detail page's "download" (DownloadHelper.offlineVideo, which
 * reaches DownLoadLogicCtrl by reflection) fetches the video from the back-end stand-in into
 * &lt;video folder&gt;/&lt;id&gt;_&lt;quality&gt;/&lt;id&gt;.mp4 (or the segments and a local .m3u8
 * playlist), with its record in the download table; a pause keeps the bytes and a resume asks
 * for the rest (Range); the network turning to mobile data pauses, back to Wi-Fi resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineVideoDownloadTest {

    private Activity mActivity;

    private DownloadTestSupport.FileServer mFileServer;

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Before
    public void setUp() throws Exception {
        DownloadTestSupport.setUpApp();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Only the tests that create a FileServer set this field; the others use BackendStub
        // directly.
        if (mFileServer != null) {
            mFileServer.stop();
        }
    }

    /**
     * The video bean carries only the id and the cover and page addresses on BackendStub. Title
     * and name are the same fixed text, and the extra map is empty.
     */
    private void offline(String url, String videoId, String quality) {
        VideoBean video = new VideoBean();
        video.setId(videoId);
        video.setImage_url(BackendStub.BASE_URL + "advert/cover.png");
        video.setSource_url(BackendStub.BASE_URL + "video/page/" + videoId);
        new DownloadHelper().offlineVideo(mActivity, url, "决赛圈一枪爆头", "", quality, "决赛圈一枪爆头",
                video, new HashMap<String, String>());
    }

    private static VideoDownloadInfo record(String videoId) {
        return VideoDownloadInfoDataManager.getInstance().getDownloadInfoByVideoId(videoId);
    }

    /**
     * The folder layout the downloads write to: the video folder set by setUpApp, then the id and
     * quality joined by an underscore, for example 700_hd.
     */
    private static File folder(String videoId, String quality) {
        return new File(GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR + videoId + "_" + quality);
    }

    /**
     * Counts the rows that DownloadDBHelper holds for this id; the cursor is closed even if
     * counting throws.
     */
    private static int engineRows(String videoId) {
        DownloadDBHelper db = new DownloadDBHelper();
        Cursor cursor = db.getDownloadTask(videoId);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void plainVideoIsSavedAsItsIdAndRecordedFinished() throws Exception {
        offline(BackendStub.BASE_URL + "video/clip.mp4", "700", "hd");
        DownloadTestSupport.waitForState("700", VideoDownloadInfo.STATE_COMPLE);

        File saved = new File(folder("700", "hd"), "700.mp4");
        assertArrayEquals(DownloadTestSupport.served("video/clip.mp4"), DownloadTestSupport.read(saved));
        VideoDownloadInfo info = record("700");
        assertEquals(folder("700", "hd").getPath(), new File(info.getPath()).getPath());
        // 20480 is the length of the served clip, so the record counts the whole file as
        // downloaded.
        assertEquals(20480, info.mDownloadSize);
        assertTrue(SqlAdapter.getInstance().isDownloadedByVideoId("700"));
        assertEquals(1, DownLoadLogicCtrl.download.getDownloadedInfoList().size());
        // The engine keeps only unfinished tasks.
        assertEquals(0, engineRows("700"));

        // The same video again is refused (already listed).
        offline(BackendStub.BASE_URL + "video/clip.mp4", "700", "hd");
        // There is still only one download in total after the second request.
        assertEquals(1, DownLoadLogicCtrl.download.getAllDownloadCount());
    }

    @Test
    public void aDeletedDownloadIsNoLongerFoundByItsVideoId() throws Exception {
        offline(BackendStub.BASE_URL + "video/clip.mp4", "700", "hd");
        DownloadTestSupport.waitForState("700", VideoDownloadInfo.STATE_COMPLE);
        DownLoadLogicCtrl.download.delDownloadTask(record("700"));
        // Deleting through the controller also makes the lookup by id return null.
        assertNull(DownLoadLogicCtrl.download.getDownloadInfoFromVideoId("700"));
    }

    @Test
    public void m3u8SegmentsAreFetchedAndJoinedByALocalPlaylist() throws Exception {
        offline(BackendStub.BASE_URL + "video/clip/index.m3u8", "701", "sd");
        DownloadTestSupport.waitForState("701", VideoDownloadInfo.STATE_COMPLE);

        File folder = folder("701", "sd");
        // Segments are saved under their index in the playlist, 0.ts to 2.ts, not under the served
        // names seg0.ts to seg2.ts.
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(DownloadTestSupport.served("video/clip/seg" + i + ".ts"),
                    DownloadTestSupport.read(new File(folder, i + ".ts")));
        }
        String playlist = new String(DownloadTestSupport.read(new File(folder, "701.m3u8")), "UTF-8");
        // The local playlist keeps the tags and durations but points at the local segment names.
        assertEquals("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXTINF:4.0,\n0.ts\n#EXTINF:4.0,\n1.ts\n#EXTINF:2.5,\n2.ts\n#EXT-X-ENDLIST\n", playlist);
        VideoDownloadInfo info = record("701");
        assertTrue(info.isM3u8Download());
        // The playlist as fetched is kept on the record.
        assertTrue(info.mM3u8FileStr.contains("seg2.ts"));
    }

    @Test
    public void pausedDownloadKeepsItsBytesAndResumesWithARange() throws Exception {
        mFileServer = new DownloadTestSupport.FileServer("video/clip.mp4");
        // 8192 bytes reach the file and the transfer then waits, which keeps the task downloading
        // long enough to pause it.
        mFileServer.hold(8192);
        offline(mFileServer.url("video/clip.mp4"), "702", "sd");
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                File part = new File(folder("702", "sd"), "702.mp4");
                // Waits for both the bytes on disk and the downloading state, so the pause below
                // reaches a task that has already written part of the file.
                return part.length() >= 8192 && record("702").mState == VideoDownloadInfo.STATE_DOWNLOADING;
            }
        });

        VideoDownloadInfo info = record("702");
        DownLoadLogicCtrl.download.pauseDownloadTask(info, 0);
        // The held response is let go only after the pause has been issued.
        mFileServer.release();
        // The state is read, with no waiting, from the same object passed to pause, so the test
        // expects pause to change it before returning.
        assertEquals(VideoDownloadInfo.STATE_PAUSE, info.mState);
        // The engine's row is paused (6) with the bytes it has.
        Cursor cursor = new DownloadDBHelper().getDownloadTask("702");
        assertTrue(cursor.moveToFirst());
        assertEquals(6, cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        cursor.close();

        DownLoadLogicCtrl.download.startDownloadTask(info, null, true);
        DownloadTestSupport.waitForState("702", VideoDownloadInfo.STATE_COMPLE);
        assertArrayEquals(mFileServer.data(), DownloadTestSupport.read(new File(folder("702", "sd"), "702.mp4")));
        // The last recorded Range belongs to the resume request.
        String resumed = mFileServer.ranges().get(mFileServer.ranges().size() - 1);
        // The resume must ask for an offset above zero, such as bytes=8192-, since bytes=0- would
        // mean starting over. The header itself serves as the failure message.
        assertTrue(resumed, resumed.startsWith("bytes=") && !resumed.equals("bytes=0-"));
        assertEquals(0, engineRows("702"));
    }

    @Test
    public void mobileNetworkPausesDownloadsAndWifiResumesThem() throws Exception {
        mFileServer = new DownloadTestSupport.FileServer("video/clip.mp4");
        // Holding at 4096 bytes keeps the download running until the network switch.
        mFileServer.hold(4096);
        offline(mFileServer.url("video/clip.mp4"), "703", "hd");
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return record("703") != null && record("703").mState == VideoDownloadInfo.STATE_DOWNLOADING;
            }
        });

        DownloadTestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE);
        // setNetwork only changes what ConnectivityManager reports; the broadcast is what tells
        // the app's receivers that the network changed.
        mActivity.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return record("703").mState == VideoDownloadInfo.STATE_PAUSE;
            }
        });
        // The engine still knows the task by its video id, but no longer has it among its ongoing
        // tasks.
        assertNull(FileDownload.getDownloadManager().getOngoingTask(
                FileDownload.getDownloadManager().getTask("703").getTaskId()));
        mFileServer.release();

        DownloadTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        mActivity.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Back on Wi-Fi and after a second broadcast, the same task runs to the end, and the file
        // matches the served bytes in full.
        DownloadTestSupport.waitForState("703", VideoDownloadInfo.STATE_COMPLE);
        assertArrayEquals(mFileServer.data(), DownloadTestSupport.read(new File(folder("703", "hd"), "703.mp4")));
    }

    @Test
    public void deadAddressIsAskedOfTheVideoServiceAndTheNewOneDownloads() throws Exception {
        // The test expects the saved file to hold the bytes of clip.mp4, so the address the video
        // service returns in place of gone.mp4 serves that clip.
        offline(BackendStub.BASE_URL + "video/gone.mp4", "705", "sd");
        DownloadTestSupport.waitForState("705", VideoDownloadInfo.STATE_COMPLE);
        assertArrayEquals(DownloadTestSupport.served("video/clip.mp4"),
                DownloadTestSupport.read(new File(folder("705", "sd"), "705.mp4")));
    }

    @Test
    public void missingFileFailsTheDownload() throws Exception {
        // A dead address is asked of the video service again (video.report); here it can't answer.
        InitHelper.initVideoWorkerUrl("http://127.0.0.1:1/videoworker/");
        offline(BackendStub.BASE_URL + "video/gone.mp4", "704", "sd");
        DownloadTestSupport.waitForState("704", VideoDownloadInfo.STATE_DOWNLOAD_FAILED);
        // length() is 0 when the file does not exist, so this passes whether no file was made or
        // an empty one was left behind.
        assertFalse(new File(folder("704", "sd"), "704.mp4").length() > 0);
        // A failed task stays known to the engine under its video id.
        assertNotNull(FileDownload.getDownloadManager().getTask("704"));
    }
}
