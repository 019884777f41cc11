/*
 * Exercises the push layer by calling each push SDK's receiver callbacks directly and reading back
 * what the app does. Registration is seen through the services the start launches, and the Huawei
 * token report through a recording server. Shown pushes are read from the notification manager
 * under id 2. A tap is simulated by delivering the notification's saved intent to
 * GeTuiNotificationReceiver and taking the activity it starts. The table test sends Getui messages
 * of each type through ThroughMessagePushReceiverHelper and checks the page opened and one extra
 * for each type.
 */
package com.evvenix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.corelib.receiver.GeTuiNotificationReceiver;
import com.evvenix.corelib.receiver.GetuiPushService;
import com.evvenix.corelib.receiver.GetuiReceiveService;
import com.evvenix.corelib.receiver.ThroughMessagePushReceiverHelper;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.jdqs.StartSupport;
import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.push.huawei.HuaweiMessagReceiver;
import com.evvenix.push.xiaomi.XiaoMiMessageReceiver;
import com.evvenix.report.ui.GameCenterActvity;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.task.ui.activity.TaskDetailActivity;
import com.evvenix.task.ui.activity.UserTaskActivity;
import com.evvenix.wallet.ui.activity.MyExploreActivity;
import com.huawei.android.pushagent.PushReceiver;
import com.igexin.sdk.message.GTTransmitMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Jobs 95-97: push registration three seconds after the start (Getui on a phone that is neither
 * MIUI nor EMUI) and the Huawei token report; pushes arriving through each SDK's receiver; and a
 * tapped notification opening the page of its type.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Recording server, used only by the token test; it stays null elsewhere, hence the null check
     * in tearDown.
     */
    private SnsTestSupport.Recorder mServer;

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @After
    public void tearDown() {
        // PushHelper.TOKEN is static, so it is reset after each test to keep one test's token out
        // of the next.
        PushHelper.TOKEN = "";
        if (mServer != null) {
            mServer.stop();
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Notification shown() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every push in these tests is read from id 2, where a later push with the same id
        // replaces the earlier one, so this gives the latest.
        return shadowOf(nm).getNotification(2);
    }

    /** What tapping the shown notification starts: its broadcast, handled by the tap receiver. */
    private static Intent tapShown() {
        // Cleared first, so the activity read at the end is the one this tap started, or null if
        // the tap opens nothing.
        shadowOf(app()).clearNextStartedActivities();
        // The saved intent must target the tap receiver; it is then handed to a new receiver by
        // hand to act out the tap.
        Intent tap = shadowOf(shown().contentIntent).getSavedIntent();
        assertEquals(GeTuiNotificationReceiver.class.getName(), tap.getComponent().getClassName());
        new GeTuiNotificationReceiver().onReceive(app(), tap);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void theStartRegistersGetuiPushAndHuaweiReportsItsToken() throws Exception {
        // Registration runs a while after the start, so the main looper is advanced three seconds
        // before the started services are read.
        StartSupport.startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        List<String> started = new ArrayList<String>();
        // Drains every started service into a list, so a failing assert shows all of them.
        for (Intent service = shadowOf(app()).getNextStartedService(); service != null;
                service = shadowOf(app()).getNextStartedService()) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(GetuiPushService.class.getName()));

        mServer = new SnsTestSupport.Recorder();
        // Points the app's requests at the recorder, so the token report can be read back.
        SnsTestSupport.pointAt(mServer.baseUrl());
        Bundle extras = new Bundle();
        extras.putString("belongId", "1");
        // The token comes with belongId "1" in its extras; the report is then expected to carry
        // status "1".
        new HuaweiMessagReceiver().onToken(app(), "hw-token-7", extras);
        // The report is sent asynchronously, so the test waits until the recorder holds a request
        // for the report method.
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.last(PushHelper.METHOND_REPORT_TONKE) != null;
            }
        });
        Map<String, String> sent = mServer.last(PushHelper.METHOND_REPORT_TONKE);
        assertEquals("1", sent.get("params[status]"));
        assertEquals("hw-token-7", sent.get("params[device_token]"));
        // Besides being reported, the token is saved in the user's extra info under KEY_TOKEN.
        assertEquals("hw-token-7", AppEngine.getInstance().getUserInfoHelper().getExtraInfo("KEY_TOKEN"));
    }

    @Test
    public void pushesArriveThroughEachReceiver() throws Exception {
        // setupService creates the Getui receive service, so its callbacks can be called with the
        // service itself as context.
        GetuiReceiveService getui = Robolectric.setupService(GetuiReceiveService.class);
        getui.onReceiveClientId(getui, "cid-1");
        assertEquals("cid-1", app().getSharedPreferences("GeTui", Context.MODE_PRIVATE).getString("cid", null));
        // A type 4 message with an id opens the news page, passing the id as topic_id.
        getui.onReceiveMessageData(getui, new GTTransmitMessage(
                "{\"type\":\"4\",\"title\":\"版本更新\",\"content\":\"新地图上线\",\"id\":\"301\"}".getBytes("UTF-8")));
        assertEquals("版本更新", shadowOf(shown()).getContentTitle());
        assertEquals("新地图上线", shadowOf(shown()).getContentText());
        assertEquals("301", tapShown().getStringExtra("topic_id"));

        // A MiPush pass-through of type 3 shows a notification naming the anchor, and its tap
        // opens the room given by room_id.
        new XiaoMiMessageReceiver().onReceivePassThroughMessage(app(), new MiPushMessage(
                "{\"type\":\"3\",\"anchor_name\":\"主播小王\",\"room_id\":\"61\"}", null, "9", null));
        assertTrue(shadowOf(shown()).getContentText().toString().contains("主播小王"));
        assertEquals("61", tapShown().getStringExtra("room_id"));

        // A Huawei push of type 160 takes its notification text from custom_content.msg.
        new HuaweiMessagReceiver().onPushMsg(app(),
                "{\"type\":\"160\",\"title\":\"竞猜\",\"custom_content\":{\"id\":\"8\",\"msg\":\"开奖了\"}}"
                        .getBytes("UTF-8"), new Bundle());
        assertEquals("开奖了", shadowOf(shown()).getContentText());

        // A tapped MiPush or Huawei notification carries its fields as an array of objects.
        shadowOf(app()).clearNextStartedActivities();
        // In a clicked MiPush message the first object holds the type and the next one the fields;
        // the page starts directly, without the tap receiver.
        new XiaoMiMessageReceiver().onNotificationMessageClicked(app(), new MiPushMessage(
                "[{\"type\":\"3\"},{\"room_id\":\"62\"}]", null, null, null));
        Intent room = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoLiveCommentsActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("62", room.getStringExtra("room_id"));

        Bundle opened = new Bundle();
        opened.putString("pushMsg", "[{\"type\":\"5\"},{\"platform\":\"1\",\"id\":\"12\"}]");
        // The Huawei opened event reads the same array form from the pushMsg extra; type 5 with id
        // 12 opens the task detail with game_id 12.
        new HuaweiMessagReceiver().onEvent(app(), PushReceiver.Event.NOTIFICATION_OPENED, opened);
        Intent task = shadowOf(app()).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("12", task.getStringExtra("game_id"));
    }

    @Test
    public void aTappedNotificationOpensThePageOfItsType() throws Exception {
        // The type 161 row expects the url extra to be this address followed by
        // GameCenterActvity.getGameUrlParam().
        String zone = "http://127.0.0.1:18800/web/zone.html";
        // Each row holds the message, the expected activity, an extra name or null, and that
        // extra's value. Type 5 opens the task list for id 0 and the task detail for id 12. Of
        // types 151, 152 and 157, only 157 carries type=exchange.
        Object[][] rows = {
                {"{\"type\":\"4\",\"title\":\"t\",\"content\":\"c\",\"id\":\"301\"}", NewsDetailActivity.class, "topic_id", "301"},
                {"{\"type\":\"151\",\"custom_content\":{\"user_id\":\"9\",\"msg\":\"奖品已发放\"}}", MyExploreActivity.class, null, null},
                {"{\"type\":\"152\",\"custom_content\":{\"user_id\":\"9\",\"msg\":\"已发货\"}}", MyExploreActivity.class, null, null},
                {"{\"type\":\"157\",\"custom_content\":{\"user_id\":\"9\",\"msg\":\"兑换成功\"}}", MyExploreActivity.class, "type", "exchange"},
                {"{\"type\":\"3\",\"anchor_name\":\"a\",\"room_id\":\"61\"}", VideoLiveCommentsActivity.class, "room_id", "61"},
                {"{\"type\":\"5\",\"platform\":\"1\",\"title\":\"t\",\"content\":\"c\",\"id\":\"0\"}", UserTaskActivity.class, null, null},
                {"{\"type\":\"5\",\"platform\":\"1\",\"title\":\"t\",\"content\":\"\",\"tips\":\"c\",\"id\":\"12\"}", TaskDetailActivity.class, "game_id", "12"},
                {"{\"type\":\"160\",\"custom_content\":{\"id\":\"8\",\"msg\":\"开奖了\"}}", MyGuessActivity.class, "sort", "8"},
                {"{\"type\":\"7\",\"title\":\"t\",\"content\":\"c\",\"id\":\"1\"}", MainActivity.class, null, null},
                {"{\"type\":\"161\",\"title\":\"专区\",\"data\":\"" + zone + "\"}", WebViewActivity.class, "url",
                        zone + GameCenterActvity.getGameUrlParam()},
                {"{\"type\":\"162\",\"title\":\"游戏中心\"}", GameCenterActvity.class, null, null},
        };
        for (Object[] row : rows) {
            // Each message goes through the Getui handling path and is then tapped; the message
            // text is the assert message, so a failing row is named.
            ThroughMessagePushReceiverHelper.handleGetuiMsg(app(), (String) row[0]);
            Intent opened = tapShown();
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), opened.getComponent().getClassName());
            // Extras are checked only for rows that name one.
            if (row[2] != null) {
                assertEquals((String) row[0], row[3], opened.getStringExtra((String) row[2]));
            }
        }
        // a membership notice, and a zone notice without its page, open nothing
        ThroughMessagePushReceiverHelper.handleGetuiMsg(app(), "{\"type\":\"200\",\"title\":\"会员到账\"}");
        // These pushes still show a notification that targets the tap receiver, since tapShown
        // asserts that, but tapping it starts no activity.
        assertNull(tapShown());
        ThroughMessagePushReceiverHelper.handleGetuiMsg(app(), "{\"type\":\"161\",\"title\":\"专区\"}");
        assertNull(tapShown());
    }
}
