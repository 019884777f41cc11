/*
 * Tests the match detail screen against the recording server. fillGuessSlots places the list and
 * detail activities in guess slots 1 and 2, and open() starts detail through slot 2 with match
 * 3002. open() then waits until both the stage list and the header have loaded. The tests read
 * views, adapters, the alarm the reminder schedules, and the notification AlarmReceiver posts.
 * forgetDatabase clears the reminder rows after each test so none leak into the next.
 */
package com.evvenix.module.sns.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.database.MatchRemindDBTask;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.RecordedBackendTest;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.match.alarm.AlarmReceiver;
import com.evvenix.module.sns.tim.ImTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Match detail (job 35), opened through the guess slot G.ex2 with a match id (a match in the
 * news feed): the match (competition.match), its video sources and guesses, the other matches of its stage
 * (competition.phasematchlist); its reminder, and the reminder going off (AlarmReceiver: a
 * notification that opens this page, the row gone from matchredmine, the mark redrawn).
 */
@RunWith(RobolectricTestRunner.class)
public class MatchDetailTest extends RecordedBackendTest {

    /**
     * Slot 2 must be MatchDetailActivity because open() starts the page by that slot number.
     */
    @Before
    public void fillGuessSlots() {
        HashMap<Integer, Class> web = new HashMap<Integer, Class>();
        web.put(1, MatchListActivity.class);
        web.put(2, MatchDetailActivity.class);
        AppEngine.getInstance().getGuessHelper().init(new HashMap<Integer, Class>(), web);
    }

    @After
    public void forgetDatabase() throws Exception {
        // Reuses MatchListTest's cleanup through a new instance, since both classes write the same
        // reminder table.
        new MatchListTest().forgetDatabase();
    }

    private static MatchDetailActivity open() {
        Bundle bundle = new Bundle();
        bundle.putString("match_id", "3002");
        // MatchListTest.openFromGuessSlot starts the activity through the given slot with this
        // bundle as its extras.
        final MatchDetailActivity activity = MatchListTest.openFromGuessSlot(MatchDetailActivity.class, 2, bundle);
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the stage's day and its 2 matches
                return MatchListTest.adapter(list(activity)).getCount() == 3 && header(activity).contains("猛虎");
            }
        });
        return activity;
    }

    private static ListView list(MatchDetailActivity activity) {
        return (ListView) activity.findViewById(R.id.pinned_listview);
    }

    private static List<String> header(MatchDetailActivity activity) {
        // The header is the view three parents above leftTeamName. Its texts hold the stage, the
        // teams, the time and the reminder label.
        return ImTestSupport.texts((View) activity.findViewById(R.id.leftTeamName).getParent().getParent().getParent());
    }

    /**
     * Creates and binds a holder directly through the adapter, so a row can be read whether or not
     * the RecyclerView has laid it out.
     */
    private static List<String> guessRow(RecyclerView guesses, int position) {
        RecyclerView.Adapter adapter = guesses.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(guesses, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ImTestSupport.texts(holder.itemView);
    }

    private static String remindText(MatchDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.alarmIcon)).getText().toString();
    }

    @Test
    public void showsTheMatchItsVideosAndItsStage() {
        MatchDetailActivity activity = open();
        assertEquals("3002", mServer.last("competition.match").get("params[match_id]"));
        assertTrue(header(activity).containsAll(Arrays.asList("城市赛", "小组赛 BO3", "猛虎", "飞鹰", "20:00", "提醒我")));
        GridView videos = (GridView) activity.findViewById(R.id.gridView);
        assertEquals(2, videos.getAdapter().getCount());
        assertTrue(ImTestSupport.texts(videos.getAdapter().getView(0, null, videos)).contains("官方直播"));
        RecyclerView guesses = (RecyclerView) activity.findViewById(R.id.match_guess_list);
        assertEquals(3, guesses.getAdapter().getItemCount());
        assertTrue(guessRow(guesses, 0).contains("猛虎 VS 飞鹰"));
        assertTrue(guessRow(guesses, 1).containsAll(Arrays.asList("谁能获胜", "128人参与")));
        ListView list = list(activity);
        // Adapter position 2 is the second match of the stage, after the day row and the first
        // match.
        assertTrue(ImTestSupport.texts(MatchListTest.adapter(list).getView(2, null, list)).contains("已结束"));

        // The ListView counts its header views in positions, so adapter row 2 is clicked as
        // headerViewsCount + 2. That row holds match 3001.
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("3001", other.getStringExtra("match_id"));
    }

    @Test
    public void theReminderGoesOffWithANotificationThatOpensTheMatch() {
        MatchDetailActivity activity = open();
        // Setting the reminder changes the label, stores a row in MatchRemindDBTask and schedules
        // an alarm through AlarmManager.
        activity.findViewById(R.id.alarmIcon).performClick();
        assertEquals("已设置", remindText(activity));
        assertTrue(MatchRemindDBTask.isRemind("3002"));

        // Delivers the saved intent of the scheduled alarm to AlarmReceiver by hand, in place of
        // the alarm going off.
        ShadowAlarmManager.ScheduledAlarm alarm = MatchListTest.alarms().peekNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        Context app = RuntimeEnvironment.getApplication();
        new AlarmReceiver().onReceive(app, fired);
        // Idled so the work the receiver posts to the main looper, including redrawing the mark,
        // runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(MatchRemindDBTask.isRemind("3002"));
        assertEquals("提醒我", remindText(activity));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("掌游宝赛事提醒您：猛虎 VS 飞鹰将于十分钟后开始",
                shadowOf(shown.get(0)).getContentText().toString());
        // The notification's content intent has to reopen this same match, 3002, on
        // MatchDetailActivity.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MatchDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("3002", tap.getStringExtra("match_id"));
    }
}
