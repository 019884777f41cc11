package com.evvenix.module.sns.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.RecordedBackendTest;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.tim.ui.fragment.ContactsFragment;
import com.evvenix.module.sns.tim.ui.fragment.SessionFragment;
import com.evvenix.module.sns.topic.activity.MessageActivity;
import com.evvenix.module.sns.topic.fragment.MessageFragment;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The message centre (job 30), opened through slot T.ex24 as ApplicationInitHelper fills it: the
 * sessions tab (system boxes of messagegroup.list, then the IM conversations with their partners
 * from im.getuserinfo) and the contacts tab (im.getfriendslist).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest extends RecordedBackendTest {

    @Override
    protected Map<Integer, Class> externalPages() {
        Map<Integer, Class> pages = new HashMap<Integer, Class>();
        pages.put(TopicHelper.EXTERNAL_PAGE_MESSAGE_ACTIVITY, MessageActivity.class);
        return pages;
    }

    @Before
    public void setUp() {
        SnsTestSupport.signIn("600");
        ImTestSupport.startIM();
    }

    @After
    public void tearDown() throws Exception {
        ImTestSupport.reset();
    }

    static MessageActivity openFromSlot() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(from, TopicHelper.EXTERNAL_PAGE_MESSAGE_ACTIVITY, null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
    }

    static Fragment tab(MessageActivity activity, int title) {
        MessageFragment message = (MessageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
        return message.getChildFragmentManager().findFragmentByTag(activity.getString(title));
    }

    static SessionFragment sessions(MessageActivity activity) {
        return (SessionFragment) tab(activity, R.string.message);
    }

    static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        while (a instanceof WrapperListAdapter) {
            a = ((WrapperListAdapter) a).getWrappedAdapter();
        }
        return a;
    }

    /** The session rows once the boxes and the given number of rows are shown. */
    static List<List<String>> sessionRows(final SessionFragment sessions, final int count) {
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sessions.getAnnouncementNum() > 0 && adapter(sessions.getListView()).getCount() == count;
            }
        });
        return ImTestSupport.rows(adapter(sessions.getListView()), sessions.getListView());
    }

    @Test
    public void showsTheBoxesTheConversationsAndTheFriends() {
        ImTestSupport.receiveText("701", "晚上一起吃鸡");
        final MessageActivity activity = openFromSlot();
        final SessionFragment sessions = sessions(activity);
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sessionRows(sessions, 3).get(2).contains("小龙");
            }
        });
        List<List<String>> rows = sessionRows(sessions, 3);
        assertTrue(rows.get(0).containsAll(Arrays.asList("回复我的", "阿飞 回复了你：说得对", "2")));
        assertTrue(rows.get(1).containsAll(Arrays.asList("掌游宝小助手", "新赛季活动开启", "1")));
        assertTrue(rows.get(2).containsAll(Arrays.asList("小龙", "晚上一起吃鸡", "1")));
        assertEquals("701", mServer.last("im.getuserinfo").get("params[im_ids]"));

        activity.findViewById(R.id.friendLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ContactsFragment contacts = (ContactsFragment) tab(activity, R.string.friend);
        assertTrue(contacts.isVisible());
        assertFalse(sessions.isVisible());
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(contacts.getListView()).getCount() == 2;
            }
        });
        // The first list is asked in full; later ones from the version it carried.
        assertEquals("0", mServer.first("im.getfriendslist").get("params[version]"));
        List<List<String>> friends = ImTestSupport.rows(adapter(contacts.getListView()), contacts.getListView());
        assertTrue(friends.get(0).containsAll(Arrays.asList("小龙", "吃鸡爱好者")));
    }

    @Test
    public void aGuestSeesTheBoxesOnlyAndIsAskedToSignInForFriends() {
        ((com.evvenix.base.UserManager) AppEngine.getInstance().getUserInfoHelper()).logout();
        ImTestSupport.receiveText("701", "晚上一起吃鸡");
        MessageActivity activity = openFromSlot();
        List<List<String>> rows = sessionRows(sessions(activity), 2);
        assertTrue(rows.get(1).contains("掌游宝小助手"));
        assertEquals(1, sessions(activity).getAnnouncementNum());
        assertEquals("0", mServer.last("messagegroup.list").get("params[max_delete_announcement_id]"));

        activity.findViewById(R.id.friendLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ContactsFragment contacts = (ContactsFragment) tab(activity, R.string.friend);
        assertEquals(View.VISIBLE, contacts.getView().findViewById(R.id.unloginLayout).getVisibility());
        assertEquals(0, mServer.count("im.getfriendslist"));
    }

    @Test
    public void partnersAreKeptOnTheDeviceAndAConversationCanBeDeleted() {
        ImTestSupport.receiveText("701", "晚上一起吃鸡");
        MessageActivity first = openFromSlot();
        final SessionFragment sessions = sessions(first);
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sessionRows(sessions, 3).get(2).contains("小龙");
            }
        });
        assertEquals("小龙", LocalSessionInfoHelper.getInstance().getSessionInfo("701").getUsername());

        MessageActivity second = openFromSlot();
        SessionFragment again = sessions(second);
        assertTrue(sessionRows(again, 3).get(2).contains("小龙"));
        assertEquals(1, mServer.count("im.getuserinfo"));

        ListView list = again.getListView();
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + 2, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ListView items = ((AlertDialog) dialog).getListView();
        items.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, TIMManager.getInstance().getConversationCount());
        assertEquals(2, adapter(list).getCount());
    }
}
