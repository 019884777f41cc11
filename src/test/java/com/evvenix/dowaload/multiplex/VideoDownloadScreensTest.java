/*
 * Drives the download manager screens after real downloads. It opens My videos through
 * DownloadHelper.gotoPage, reads list rows straight from the adapters, clicks them and follows
 * each started Intent into the next Activity. One test plays a finished video. The other holds a
 * FileServer transfer so that a running download shows as a folder row, opens the download list
 * from that row, then pauses all and starts all again until the download finishes. Each test
 * starts from setUpApp and a fresh Activity, and tearDown stops any FileServer.
 */
package com.evvenix.dowaload.multiplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.backend.BackendStub;
import com.evvenix.base.DownloadHelper;
import com.evvenix.bean.VideoBean;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.activity.GameManagerActivity;
import com.evvenix.component.ui.activity.VideoDownloadManagerFolderActivity;
import com.evvenix.download.R;
import com.evvenix.player.activity.VideoPlayerLocal;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.HashMap;

/**
 * Job 80, the download manager screens: "My videos" (page slot D0 of DownloadHelper) lists the
 * finished videos under a folder row of the running ones; a video plays its saved file in the
 * stand-alone player, the folder row opens the download list, whose "start all" resumes a paused
 * download.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadScreensTest {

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
        if (mFileServer != null) {
            mFileServer.stop();
        }
    }

    private void offline(String url, String videoId, String name) {
        VideoBean video = new VideoBean();
        video.setId(videoId);
        video.setSource_url(BackendStub.BASE_URL + "video/page/" + videoId);
        // Quality is always sd, so the folders are named id_sd; the given name is used as both
        // title and name.
        new DownloadHelper().offlineVideo(mActivity, url, name, "", "sd", name, video, new HashMap<String, String>());
    }

    /**
     * Takes the next Intent started from the base Activity, so each call consumes one. The Intent
     * must name cls, and the new Activity is built from it and taken through setup.
     */
    private <T extends Activity> T open(Class<T> cls) {
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    private static View row(ListView list, int position) {
        // A null convert view makes the adapter build a fresh row for the given position.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void myVideosPlaysAFinishedVideoFromItsFile() {
        offline(BackendStub.BASE_URL + "video/clip.mp4", "800", "一枪爆头");
        DownloadTestSupport.waitForState("800", VideoDownloadInfo.STATE_COMPLE);

        new DownloadHelper().gotoPage(mActivity, DownloadHelper.EXTERNAL_PAGE_DOWNLOAD_LIST, null);
        VideoDownloadManagerFolderActivity myVideos = open(VideoDownloadManagerFolderActivity.class);
        ListView list = (ListView) myVideos.findViewById(R.id.listview);
        // A single row, the finished video, since no download is running.
        assertEquals(1, list.getAdapter().getCount());
        View video = row(list, 0);
        assertEquals("一枪爆头", ((TextView) video.findViewById(R.id.download_item_video_name)).getText().toString());

        // The click uses position 0 and id 0. The player is started from the My videos Activity,
        // so its Intent is read from there and not from the base one.
        list.performItemClick(video, 0, 0);
        Intent play = shadowOf(myVideos).getNextStartedActivity();
        assertEquals(VideoPlayerLocal.class.getName(), play.getComponent().getClassName());
        // The url extra is the absolute path of the saved file in the 800_sd folder.
        assertEquals(new File(GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR + "800_sd", "800.mp4").getAbsolutePath(),
                play.getStringExtra("url"));
        assertEquals("一枪爆头", play.getStringExtra("title"));
        assertTrue(new File(play.getStringExtra("url")).isFile());
    }

    @Test
    public void folderRowOpensTheDownloadListWhereStartAllResumes() throws Exception {
        mFileServer = new DownloadTestSupport.FileServer("video/clip.mp4");
        // Holding at 4096 bytes keeps video 801 in the downloading state while the screens are
        // opened.
        mFileServer.hold(4096);
        offline(mFileServer.url("video/clip.mp4"), "801", "四排上分");
        DownloadTestSupport.waitForState("801", VideoDownloadInfo.STATE_DOWNLOADING);
        new DownloadHelper().gotoPage(mActivity, DownloadHelper.EXTERNAL_PAGE_DOWNLOAD_LIST, null);
        VideoDownloadManagerFolderActivity myVideos = open(VideoDownloadManagerFolderActivity.class);
        ListView folderList = (ListView) myVideos.findViewById(R.id.listview);
        // The folder row stands for the running download.
        assertEquals("四排上分", ((TextView) row(folderList, 0).findViewById(R.id.filesize)).getText().toString());

        // Clicking this row starts GameManagerActivity, which is then built from that same Intent.
        folderList.performItemClick(row(folderList, 0), 0, 0);
        Intent started = shadowOf(myVideos).getNextStartedActivity();
        assertEquals(GameManagerActivity.class.getName(), started.getComponent().getClassName());
        GameManagerActivity downloads = Robolectric.buildActivity(GameManagerActivity.class, started).setup().get();
        // "Start all" first checks that 5 MB are free on the storage (mounted, as on a phone).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // Registers stats for the storage folder: 100000 blocks in all, 50000 free and 50000
        // available.
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        ListView list = (ListView) downloads.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());

        downloads.findViewById(R.id.all_pause).performClick();
        DownloadTestSupport.waitForState("801", VideoDownloadInfo.STATE_PAUSE);
        mFileServer.release();
        // The short sleep gives the released transfer time to end before "start all" issues a new
        // request.
        Thread.sleep(700);
        downloads.findViewById(R.id.all_start).performClick();
        // Reaching the finished state shows that "start all" resumed the paused download.
        DownloadTestSupport.waitForState("801", VideoDownloadInfo.STATE_COMPLE);
    }
}
