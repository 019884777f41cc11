/*
 * Drives the match schedule end to end against the recorded backend, reaching MatchListActivity
 * only through guess slot 1 so the slot wiring is covered too. Each test starts from open(), which
 * launches the page and waits until the list holds its eight rows. Reminder tests tap a row's
 * calendar icon and check three things together: the reminder database, the toast and the
 * AlarmManager shadow. The filter test waits for the competition list request before opening the
 * popup. The reminder database helper is a process-wide singleton, so it is cleared after every
 * test to keep state from leaking between them.
 */
package com.evvenix.module.sns.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.evvenix.base.AppEngine;
import com.evvenix.database.DatabaseHelper;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The match schedule (job 34), opened through the guess slot G.ex1 as ApplicationInitHelper fills
 * it: days and their matches (competition.matchlist), the competition filter
 * (competition.complist), a reminder ten minutes before a match that has not started (an alarm,
 * a row in matchredmine), and a match opening its detail (G.ex2's page).
 */
@RunWith(RobolectricTestRunner.class)
public class MatchListTest extends RecordedBackendTest {
    /** Match 3002 starts at 2100-01-01 00:00 UTC. */
    private static final long START_3002 = 4102444800L;

    /** The guess slots as ApplicationInitHelper.initGuessHelper fills them. */
    @Before
    public void fillGuessSlots() {
        // Key 1 leads to the schedule and key 2 to a match's detail; openFromGuessSlot and the
        // item-click assertion depend on exactly these two keys. The first map passed to init is
        // empty.
        HashMap<Integer, Class> web = new HashMap<Integer, Class>();
        web.put(1, MatchListActivity.class);
        web.put(2, MatchDetailActivity.class);
        AppEngine.getInstance().getGuessHelper().init(new HashMap<Integer, Class>(), web);
    }

    /**
     * The reminders' database helper is one per process; the next test's app gets its own
     * (this one's files go with it).
     */
    @After
    public void forgetDatabase() throws Exception {
        // sInstance is static, so set is called with a null receiver. If the field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in teardown.
        Field helper = DatabaseHelper.class.getDeclaredField("sInstance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /**
     * Builds a bare host Activity, lets the guess helper navigate from it, and reads the intent
     * Robolectric recorded instead of starting it. The test asserts the intent targets cls, then
     * launches that same intent through the whole lifecycle, so the new page sees exactly the
     * extras the slot produced.
     */
    static <T extends Activity> T openFromGuessSlot(Class<T> cls, int slot, Bundle bundle) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppEngine.getInstance().getGuessHelper().gotoExternalPage(from, slot, bundle);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Headers and footers make ListView wrap its adapter, possibly more than once. Unwrapping
     * gives data positions, so getView(3) is the fourth data row whatever headers the list
     * carries.
     */
    static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        while (a instanceof WrapperListAdapter) {
            a = ((WrapperListAdapter) a).getWrappedAdapter();
        }
        return a;
    }

    private static MatchListActivity open() {
        MatchListActivity activity = openFromGuessSlot(MatchListActivity.class, 1, null);
        final ListView list = list(activity);
        // The count of 8 is three day rows plus five match rows, so day headers and matches share
        // one position space.
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 3 days, 5 matches
                return adapter(list).getCount() == 8;
            }
        });
        return activity;
    }

    private static ListView list(MatchListActivity activity) {
        return (ListView) activity.findViewById(R.id.pinned_listview);
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void showsTheScheduleAndSetsAReminderTenMinutesBeforeTheStart() {
        MatchListActivity activity = open();
        // The first schedule request sends last_time "0"; the filter test checks the same value
        // after a reload.
        assertEquals("0", mServer.last("competition.matchlist").get("params[last_time]"));
        ListView list = list(activity);
        // Data row 3 is match 3002, the match the reminder assertions below refer to.
        List<String> match = ImTestSupport.texts(adapter(list).getView(3, null, list));
        assertTrue(match.containsAll(Arrays.asList("小组赛第二轮", "城市赛", "猛虎", "飞鹰", "20:00")));

        // getView with a null convertView inflates a new row from the current data, so each tap
        // acts on fresh state rather than a recycled view.
        adapter(list).getView(3, null, list).findViewById(R.id.calendar_timeImg).performClick();
        assertTrue(MatchRemindDBTask.isRemind("3002"));
        assertEquals("设置提醒成功!", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The trigger is ten minutes before the start, in milliseconds: (4102444800 − 600) × 1000
        // = 4102444200000. The delta of 1000 allows up to one second of rounding.
        assertEquals((START_3002 - 10 * 60) * 1000, alarm.triggerAtTime, 1000);
        // The alarm's PendingIntent carries the broadcast that AlarmReceiver will get, together
        // with the text it will show.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("掌游宝赛事提醒您：猛虎 VS 飞鹰将于十分钟后开始", fired.getStringExtra("content"));

        // Tapped again: the reminder is taken back.
        adapter(list).getView(3, null, list).findViewById(R.id.calendar_timeImg).performClick();
        // The second tap must remove both the database row and the alarm. Checking only one would
        // miss a reminder left half removed.
        assertFalse(MatchRemindDBTask.isRemind("3002"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // performItemClick counts headers, unlike the unwrapped adapter, so the header count is
        // added to reach the same match, 3002.
        list.performItemClick(null, list.getHeaderViewsCount() + 3, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3002", detail.getStringExtra("match_id"));
    }

    @Test
    public void aMatchAboutToStartGetsNoReminder() {
        MatchListActivity activity = open();
        ListView list = list(activity);
        // Row 7, the last of the eight, is match 3005. The page refuses a reminder for it because
        // it starts too soon, so no database row or alarm may appear.
        adapter(list).getView(7, null, list).findViewById(R.id.calendar_timeImg).performClick();
        assertEquals("比赛即将开始，无法设置提醒", ShadowToast.getTextOfLatestToast());
        assertFalse(MatchRemindDBTask.isRemind("3005"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void theFilterReloadsTheScheduleOfOneCompetition() {
        MatchListActivity activity = open();
        // The filter popup is filled from competition.complist. Clicking before that reply has
        // been handled and settled would show an empty grid.
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.count("competition.complist") == 1;
            }
        });
        SnsTestSupport.settle();
        activity.findViewById(R.id.match_cata_filter).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        GridView grid = (GridView) pop.getContentView().findViewById(R.id.popup_gridview);
        // all competitions, 城市赛, 联赛
        assertEquals(3, grid.getAdapter().getCount());
        // Position 2 is 联赛, which carries competition id 2 in the request checked below.
        grid.performItemClick(null, 2, 2);
        // Runs the work the click posted to the main looper, so the filter label is updated before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("联赛", ((TextView) activity.findViewById(R.id.match_cata_filter)).getText().toString());
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(mServer.last("competition.matchlist").get("params[competition_id]"));
            }
        });
        // Changing the filter reloads from the start, so last_time is back to "0" and the list is
        // not simply extended.
        assertEquals("0", mServer.last("competition.matchlist").get("params[last_time]"));
    }
}
