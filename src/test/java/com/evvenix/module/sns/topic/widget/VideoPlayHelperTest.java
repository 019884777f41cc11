/*
 * Puts a VideoPlayHelper into a bare PostPage and plays a VideoBean through it, with Robolectric's
 * ShadowMediaPlayer providing the media. Each test sets the quality, then calls onVideoInit and
 * onPlayClick in that order, and watches the StandardVideoPlayer's state. With use_backend_url 1,
 * the server's address for the chosen quality is played. With 0, a Lua script written to the app's
 * files parses the source page, and the sd_url it returns is played. A player error is posted as
 * video.playerror to VIDEO_WORK_API_URL, which setUp points at the recorder.
 */
package com.evvenix.module.sns.topic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.FrameLayout;

import com.androlua.LuaHelper;
import com.evvenix.backend.BackendStub;
import com.evvenix.base.SettingUtils;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.UrlsSizeBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.RecordedBackendTest;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.parser.video.VideoParserManager;
import com.evvenix.player.WQVideoPlayer;
import com.evvenix.player.video.StandardVideoPlayer;
import com.evvenix.ui.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Job 77, a video inside a page (VideoPlayHelper, as the post and live-room pages use it): the
 * server's addresses play at the chosen quality, a page the client parses (the video parser)
 * plays its parsed address, and a play error is reported to the video service.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayHelperTest extends RecordedBackendTest {

    /**
     * Both addresses sit under the stub's base URL. setUp registers them with ShadowMediaPlayer so
     * that preparing either one succeeds, with a 60000 ms duration and no preparation delay.
     */
    private static final String MP4 = BackendStub.BASE_URL + "video/clip.mp4";
    private static final String M3U8 = BackendStub.BASE_URL + "video/clip/index.m3u8";

    /** The page the video is in (its own class: another open page of the same class keeps the player). */
    public static class PostPage extends BaseActivity {
    }

    /**
     * Kept so that closePage can take the page through pause, stop and destroy.
     */
    private org.robolectric.android.controller.ActivityController<PostPage> mController;

    private BaseActivity mPage;

    private VideoPlayHelper mHelper;

    @Before
    public void setUpPage() throws Exception {
        // The page is fully set up before the helper is built into its content.
        mController = Robolectric.buildActivity(PostPage.class).setup();
        mPage = mController.get();
        FrameLayout box = new FrameLayout(mPage);
        mPage.setContentView(box);
        // The helper gets the page and the box. Its content view is then added to the box, so the
        // player is part of the page's view hierarchy.
        mHelper = new VideoPlayHelper(mPage, box, null, false);
        box.addView(mHelper.getContentView());
        // Sends the video service's requests to the recorder, which is how video.playerror is
        // caught. The field is static, so it keeps this value for later tests until it is set
        // again.
        URLHelper.VIDEO_WORK_API_URL = mServer.baseUrl() + "videoworker/";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP4), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(M3U8), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @org.junit.After
    public void closePage() {
        // The player is released before the page goes through its lifecycle end.
        mHelper.releaseVideo();
        mController.pause().stop().destroy();
    }

    /**
     * sd holds the MP4 address and hd the M3U8 one, so the played URL shows which quality was
     * picked. useBackendUrl 1 plays these addresses, while 0 leaves source_url to the parser.
     */
    private static VideoBean video(int useBackendUrl) {
        VideoBean video = new VideoBean();
        video.setId("700");
        video.setTitle("决赛圈一枪爆头");
        video.setSource_url(BackendStub.BASE_URL + "video/page/700");
        video.setIs_live("0");
        video.setUse_backend_url(useBackendUrl);
        UrlsBean urls = new UrlsBean();
        urls.setSd(MP4);
        urls.setHd(M3U8);
        video.setVideo_urls(urls);
        UrlsSizeBean sizes = new UrlsSizeBean();
        sizes.setSd("20480");
        sizes.setHd("5076");
        video.setVideo_sizes(sizes);
        return video;
    }

    private StandardVideoPlayer player() {
        // The player lives inside the helper's content view under the id web_player.
        return (StandardVideoPlayer) mHelper.getContentView().findViewById(R.id.web_player);
    }

    /**
     * Polls until the player reports exactly the given state.
     */
    private void waitForState(final int state) {
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player().getCurrentState() == state;
            }
        });
    }

    @Test
    public void serverAddressesPlayAtTheChosenQuality() {
        // hd with backend addresses selects the M3U8 address.
        SettingUtils.setQuality("hd");
        mHelper.onVideoInit(video(1), "");
        mHelper.onPlayClick(0, VideoPlayHelper.TYPE_NEWS);
        waitForState(WQVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals(M3U8, player().getPlayUrl());
        assertEquals("决赛圈一枪爆头", ((android.widget.TextView) player().findViewById(
                com.evvenix.anzoplayer.R.id.title)).getText().toString());

        // Two seconds of playing, then the page pauses and comes back.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // After two seconds of main-looper time, pause and resume are each checked straight away,
        // so both must change the state without any wait.
        mHelper.pausePlay();
        assertEquals(WQVideoPlayer.CURRENT_STATE_PAUSE, player().getCurrentState());
        mHelper.onPlayResume();
        assertEquals(WQVideoPlayer.CURRENT_STATE_PLAYING, player().getCurrentState());
    }

    @Test
    public void parsedPagePlaysItsParsedAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // LuaHelper is initialized and the parser cache is cleared before the script is written,
        // so the main.lua written here is the one that runs.
        LuaHelper.getInstance().init(app);
        VideoParserManager.getInstance().clearVideoLuaCache();
        File script = new File(app.getFilesDir(), "luaparser/main.lua");
        script.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(script);
        // parse ignores its arguments and returns a JSON string in which only sd_url is set, to
        // the MP4 address.
        out.write(("function parse(url, id)\n  return '{\"sd_url\":\"" + MP4 + "\"}'\nend\n").getBytes("UTF-8"));
        out.close();
        // The parsed answer has no shd address, yet the MP4 address is still played.
        SettingUtils.setQuality("shd");

        mHelper.onVideoInit(video(0), "一枪");
        mHelper.onPlayClick(0, VideoPlayHelper.TYPE_NEWS);
        waitForState(WQVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals(MP4, player().getPlayUrl());
    }

    @Test
    public void playErrorIsReportedToTheVideoService() {
        // Preparing the MP4 address now throws, which drives the player into its error path.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MP4), new IOException("gone"));
        // sd picks the MP4 address, which is the one made to fail.
        SettingUtils.setQuality("sd");
        mHelper.onVideoInit(video(1), "");
        mHelper.onPlayClick(0, VideoPlayHelper.TYPE_NEWS);
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.last("video.playerror") != null;
            }
        });
        // The report carries the video's id, the address that failed, and some error_info.
        Map<String, String> report = mServer.last("video.playerror");
        assertEquals("2", report.get("params[error_type]"));
        assertEquals("700", report.get("params[video_id]"));
        assertEquals(MP4, report.get("params[url]"));
        assertNotNull(report.get("params[error_info]"));
        // After the report, the player is left in its error state.
        assertEquals(WQVideoPlayer.CURRENT_STATE_ERROR, player().getCurrentState());
    }
}
