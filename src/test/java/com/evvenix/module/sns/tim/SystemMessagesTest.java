package com.evvenix.module.sns.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evvenix.base.TopicHelper;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.RecordedBackendTest;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.tim.Activity.TopicTipActivity;
import com.evvenix.module.sns.tim.ui.fragment.SessionFragment;
import com.evvenix.module.sns.topic.activity.MessageActivity;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The system boxes of the sessions tab (job 31): the replies box opens the reply notices
 * (notification.list) and is marked read (messagegroup.ignore), its menu clears it
 * (notification.truncate); the announcements box opens the announcements, and a guest keeps the
 * newest one read on the device for the next count.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessagesTest extends RecordedBackendTest {

    @Override
    protected Map<Integer, Class> externalPages() {
        Map<Integer, Class> pages = new HashMap<Integer, Class>();
        pages.put(TopicHelper.EXTERNAL_PAGE_MESSAGE_ACTIVITY, MessageActivity.class);
        return pages;
    }

    @Before
    public void setUp() {
        ImTestSupport.startIM();
    }

    @After
    public void tearDown() throws Exception {
        ImTestSupport.reset();
    }

    private static Intent clickRow(MessageActivity activity, int row) {
        SessionFragment sessions = MessageCentreTest.sessions(activity);
        MessageCentreTest.sessionRows(sessions, 2);
        ListView list = sessions.getListView();
        list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theRepliesBoxOpensTheReplyNotices() {
        SnsTestSupport.signIn("600");
        MessageActivity activity = MessageCentreTest.openFromSlot();
        Intent intent = clickRow(activity, 0);
        assertEquals(TopicTipActivity.class.getName(), intent.getComponent().getClassName());
        SnsTestSupport.settle();
        assertEquals("notification", mServer.last("messagegroup.ignore").get("params[type]"));

        TopicTipActivity tips = Robolectric.buildActivity(TopicTipActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) tips.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MessageCentreTest.adapter(list).getCount() == 1;
            }
        });
        assertEquals("0", mServer.last("notification.list").get("params[last_id]"));
        List<String> row = ImTestSupport.texts(MessageCentreTest.adapter(list).getView(0, null, list));
        assertTrue(row.containsAll(Arrays.asList("阿飞", "说得对", "我：这把圈刷得太偏了")));

        tips.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear));
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MessageCentreTest.adapter(list).getCount() == 0;
            }
        });
        assertEquals("9012", mServer.last("notification.truncate").get("params[max_id]"));
    }

    @Test
    public void aGuestKeepsTheNewestAnnouncementRead() {
        MessageActivity activity = MessageCentreTest.openFromSlot();
        Intent intent = clickRow(activity, 1);
        assertEquals("com.evvenix.module.sns.topic.activity.AdminMessagesActivity",
                intent.getComponent().getClassName());
        // A guest has no read marks on the server.
        assertEquals(0, mServer.count("messagegroup.ignore"));

        Intent result = new Intent();
        result.putExtra("max_id", "512");
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("512", RuntimeEnvironment.getApplication()
                .getSharedPreferences("msg_group_max_read", Context.MODE_PRIVATE).getString("msg_group_max_read", ""));
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "512".equals(mServer.last("messagegroup.list").get("params[max_read_announcement_id]"));
            }
        });
    }
}
