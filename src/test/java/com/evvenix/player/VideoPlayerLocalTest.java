/*
 * Robolectric tests for the local video player and the web player. setUp writes a video file under
 * the app's files directory and registers it with ShadowMediaPlayer, and playIntent points
 * VideoPlayerLocal at that file. The playback tests reach the framework MediaPlayer behind the
 * shared WQVideoManager through reflection and follow it through the page's lifecycle and the back
 * button. Other tests cover the orientation sensor, the battery service started by the player, and
 * the AiPai web page.
 */
package com.evvenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.widget.TextView;

import com.evvenix.anzoplayer.R;
import com.evvenix.backend.BackendStub;
import com.evvenix.dowaload.multiplex.DownloadTestSupport;
import com.evvenix.jdqs.StartSupport;
import com.evvenix.module.sns.topic.activity.AiPaiPlayerActivity;
import com.evvenix.player.activity.VideoPlayerLocal;
import com.evvenix.player.video.StandardVideoLocalPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 78, the stand-alone players: VideoPlayerLocal plays a saved video file (as My videos opens
 * it) in the full-screen local player, through the shared media player; leaving the page pauses
 * it, the back button releases it; the battery service shows the level in the player's title
 * bar; AiPaiPlayerActivity opens a video page in its web view.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerLocalTest {

    /**
     * The video file each test plays, written fresh in setUp.
     */
    private File mVideo;

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        mVideo = new File(app.getFilesDir(), "Video/900_hd/900.mp4");
        // Creates the Video/900_hd folders, since FileOutputStream does not create missing
        // parents.
        mVideo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(mVideo);
        out.write(DownloadTestSupport.served("video/clip.mp4"));
        out.close();
        // ShadowMediaPlayer prepares only sources registered this way; the info gives a 60000 ms
        // duration and no preparation delay, so preparing completes immediately.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mVideo.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private Intent playIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerLocal.class);
        intent.putExtra("itemid", "900");
        intent.putExtra("title", "决赛圈一枪爆头");
        intent.putExtra("url", mVideo.getAbsolutePath());
        // The source page URL points at the stub backend, so nothing leaves the test machine.
        intent.putExtra("mSourceUrl", BackendStub.BASE_URL + "video/page/900");
        return intent;
    }

    /** The framework player inside the ijkplayer stand-in the views share. */
    private static MediaPlayer framePlayer() {
        // Any lookup failure becomes an AssertionError carrying the cause, so the test fails with
        // the reason; it is only valid while the manager still holds a player.
        try {
            java.lang.reflect.Field field = WQVideoManager.instance().getMediaPlayer().getClass().getDeclaredField("mPlayer");
            field.setAccessible(true);
            return (MediaPlayer) field.get(WQVideoManager.instance().getMediaPlayer());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void savedVideoPlaysPausesWithThePageAndIsReleasedOnBack() {
        ActivityController<VideoPlayerLocal> controller = Robolectric.buildActivity(VideoPlayerLocal.class, playIntent()).setup();
        VideoPlayerLocal page = controller.get();
        // Lets the posted prepare and start steps run before the player's state is read.
        StartSupport.settle();
        StandardVideoLocalPlayer player = (StandardVideoLocalPlayer) page.findViewById(R.id.local_player);

        assertEquals(WQVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals("决赛圈一枪爆头", ((TextView) player.findViewById(R.id.title)).getText().toString());
        MediaPlayer media = framePlayer();
        // The framework player must be playing the saved file, not a downloaded copy.
        assertEquals(DataSource.toDataSource(mVideo.getAbsolutePath()), shadowOf(media).getDataSource());
        assertTrue(media.isPlaying());
        assertTrue(player.isIfCurrentIsFullscreen());

        // Pausing the page must pause both the player view and the underlying media player.
        controller.pause();
        assertEquals(WQVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        assertTrue(!media.isPlaying());
        controller.resume();
        assertEquals(WQVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());

        // Back finishes the page and releases the shared player, which leaves the manager holding
        // none.
        player.getBackButton().performClick();
        assertTrue(page.isFinishing());
        assertNull(WQVideoManager.instance().getMediaPlayer());
    }

    @Test
    public void fullScreenTapHoldsLandscapeWhileUprightAndTheSensorStopsWithThePage() {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the page is built, so the player registers exactly one
        // listener when it is created.
        sensors.addSensor(accelerometer);
        ActivityController<VideoPlayerLocal> controller = Robolectric.buildActivity(VideoPlayerLocal.class, playIntent()).setup();
        VideoPlayerLocal page = controller.get();
        StartSupport.settle();
        StandardVideoLocalPlayer player = (StandardVideoLocalPlayer) page.findViewById(R.id.local_player);
        assertEquals(WQVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals(1, sensors.getListeners().size());

        // The phone is held upright when the full-screen button is tapped.
        player.getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        // Gravity along the y axis means the phone is upright; the requested orientation must
        // still stay landscape after this reading.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        // The full-screen player is captured before back leaves full screen, so its timer can be
        // stopped afterwards.
        WQVideoPlayer full = (WQVideoPlayer) player.getWQVideoPlayer();
        player.getBackButton().performClick();
        // Leaving full screen must also unregister the sensor listener.
        assertTrue(sensors.getListeners().isEmpty());
        // A device stops the views' progress timers when their textures go; Robolectric's never do.
        player.cancelProgressTimer();
        full.cancelProgressTimer();
    }

    @Test
    public void batteryServiceShowsTheLevelInThePlayer() {
        VideoPlayerLocal page = Robolectric.buildActivity(VideoPlayerLocal.class, playIntent()).setup().get();
        // The player asked for the battery service when it was made.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WQVideoPlayer.WidgetUpdateService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is built from the
        // recorded Intent and given one start command, with flags 0 and start id 1.
        Robolectric.buildService(WQVideoPlayer.WidgetUpdateService.class, started).create().startCommand(0, 1);

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Level 45 on a scale of 100 is 45 percent, which the player is expected to show with the
        // thirty-percent icon.
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 45);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        RuntimeEnvironment.getApplication().sendBroadcast(battery);
        // Lets the broadcast reach the receiver and the icon update run.
        StartSupport.settle();
        android.view.View icon = page.findViewById(R.id.battery);
        assertEquals(R.drawable.player_fulscreen_battery_thirtypercent,
                shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aipaiPlayerOpensTheVideoPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiPaiPlayerActivity.class);
        intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", BackendStub.BASE_URL + "live/girls.html");
        intent.putExtra("VIEWTEMPLET_PARAM_TITLE", "精彩视频");
        AiPaiPlayerActivity page = Robolectric.buildActivity(AiPaiPlayerActivity.class, intent).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(
                com.evvenix.module.sns.R.id.aipai_player_webview);
        // The page must load exactly the URL given in the extra, and the title extra becomes the
        // activity title.
        assertEquals(BackendStub.BASE_URL + "live/girls.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("精彩视频", page.getTitle().toString());
    }
}
