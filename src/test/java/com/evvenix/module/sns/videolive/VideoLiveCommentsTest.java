/*
 * Robolectric tests for the live room, each starting the main activity and pointing the app at a
 * fresh recording server. The room is reached the way the app reaches it: the topic helper records
 * an Intent on the main activity's shadow, and the room is built from that Intent. The tests then
 * poll until the room's asynchronous loads land, and check both the views and the parameters of
 * the requests the recorder caught. mServer is shared by each test and the @After hook, so each
 * test must create it before any request is made.
 */
package com.evvenix.module.sns.videolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.jdqs.StartSupport;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.module.sns.topic.widget.EditBar;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Job 72, a live room: opened through page slot T.ex8 with a room id, it shows the room (anchor
 * name, follow state), the room topic's hot comments, and a signed-in user's comment is posted
 * to that topic.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveCommentsTest {
    /**
     * The recorder of the running test; last(name) gives the parameters of the latest request with
     * that method name, or null before one arrives, which the wait conditions rely on.
     */
    private SnsTestSupport.Recorder mServer;

    @BeforeClass
    public static void backend() {
        // Started once per class; each test then redirects requests to its own recorder through
        // pointAt.
        BackendStub.start();
    }

    @After
    public void stopRecorder() {
        // Stops the current test's recorder so the next test starts with an empty one.
        mServer.stop();
    }

    @Test
    public void aRoomShowsItsAnchorAndCommentsAndTakesAComment() throws Exception {
        // The main activity has to exist first because it is the host that gotoExternalPage starts
        // the room from.
        MainActivity main = StartSupport.startMain().get();
        mServer = new SnsTestSupport.Recorder();
        SnsTestSupport.pointAt(mServer.baseUrl());
        // The user id "601" signed in here is the one later expected in the follow-state request.
        SnsTestSupport.signIn("601");
        // Resets the topic-comment send limit so the comment posted at the end is not held back by
        // a limit left from an earlier send.
        SendTimeLimitHelper.getInstance().resetLimitTime(SendTimeLimitHelper.TOPIC_COMMENT_TIME_LIMIT);
        Bundle extras = new Bundle();
        extras.putString(VideoLiveCommentsActivity.ROOM_ID_PARAM, "61");
        // This only records the start on main's shadow; the next lines read it back, which also
        // checks that slot 8 routes to VideoLiveCommentsActivity.
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(main, 8, extras);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoLiveCommentsActivity.class.getName(), started.getComponent().getClassName());
        final VideoLiveCommentsActivity room = Robolectric.buildActivity(VideoLiveCommentsActivity.class, started)
                .setup().get();

        final TextView title = (TextView) room.findViewById(R.id.title_live_video_center);
        final ListView list = ((PullToRefreshListView) room.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The room's detail, follow state and comments arrive asynchronously, so this polls until
        // all three are in.
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list's adapter count includes header and footer views, so a count above
                // their sum means at least one comment row is shown.
                return "主播小王".equals(title.getText().toString()) && mServer.last("news.hotcomments") != null
                        && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        // The room id passed in the extras reaches the detail request unchanged.
        assertEquals("61", mServer.last("liveshowtogether.getliveshowdetail").get("params[room_id]"));
        assertEquals("601", mServer.last("liveshow.isfocusroom").get("params[user_id]"));
        assertEquals("+ 关注", ((TextView) room.findViewById(R.id.title_live_video_right)).getText().toString());
        // The test never supplies topic 101, so the hot-comments request must take its topic id
        // from what the room loaded.
        assertEquals("101", mServer.last("news.hotcomments").get("params[id]"));

        EditBar bar = (EditBar) room.findViewById(R.id.editBar);
        final EditText input = bar.getEditText();
        input.setText("主播加油");
        bar.getSendBtn().performClick();
        // A cleared input is the signal that the send went through and the bar reset.
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return input.getText().length() == 0;
            }
        });
        // The comment goes to the same topic that the hot comments were loaded from.
        assertEquals("101", mServer.last("news.addcomment").get("params[topicId]"));
        assertEquals("主播加油", mServer.last("news.addcomment").get("params[content]"));
        assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
    }

    /** The app started and, as a guest, room 61 opened through page slot T.ex8, its anchor shown. */
    private ActivityController<VideoLiveCommentsActivity> openRoom() throws Exception {
        // No signIn here, so the room opens as a guest and the tests using it need only the anchor
        // title.
        MainActivity main = StartSupport.startMain().get();
        mServer = new SnsTestSupport.Recorder();
        SnsTestSupport.pointAt(mServer.baseUrl());
        Bundle extras = new Bundle();
        extras.putString(VideoLiveCommentsActivity.ROOM_ID_PARAM, "61");
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(main, 8, extras);
        // The controller is returned rather than the activity so callers can drive the room's
        // lifecycle.
        ActivityController<VideoLiveCommentsActivity> room = Robolectric.buildActivity(
                VideoLiveCommentsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        final TextView title = (TextView) room.get().findViewById(R.id.title_live_video_center);
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "主播小王".equals(title.getText().toString());
            }
        });
        // Returned only once the anchor name is shown, so callers start from a loaded room.
        return room;
    }

    @Test
    public void aFollowOnTheAnchorPageShowsOnTheRoomsButton() throws Exception {
        VideoLiveCommentsActivity room = openRoom().get();
        // Tapping the title opens the anchor page for a result, which is read back from the room's
        // shadow.
        room.findViewById(R.id.title_live_video_center).performClick();
        Intent anchor = shadowOf(room).getNextStartedActivityForResult().intent;
        // Feeding back RESULT_OK with is_focus true must flip the room's follow button without the
        // test sending any request.
        shadowOf(room).receiveResult(anchor, Activity.RESULT_OK, new Intent().putExtra("is_focus", true));
        assertEquals("已关注", ((TextView) room.findViewById(R.id.title_live_video_right)).getText().toString());
    }

    @Test
    public void leavingTheRoomDestroysItsWebView() throws Exception {
        ActivityController<VideoLiveCommentsActivity> room = openRoom();
        WebView web = (WebView) room.get().findViewById(R.id.live_view_view);
        // Takes the room through pause, stop and destroy in the order a real departure does.
        room.pause().stop().destroy();
        // The main looper runs what falls due within the zoom-controls timeout, so a destroy the
        // room posts with a delay up to that long has run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getZoomControlsTimeout()));
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
