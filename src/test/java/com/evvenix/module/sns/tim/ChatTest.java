/*
 * Drives one-to-one chat from the message centre's contacts tab, with the IM stubbed through
 * TIMManager and ImTestSupport. openChatWithFriend picks a friend row and launches the intent its
 * chat button records. Tests control whether the IM login succeeds before or after opening the
 * chat, which decides whether a send reaches im.sendmsgreport or is marked failed. The IM stub is
 * reset after every test so login state and conversations do not carry over.
 */
package com.evvenix.module.sns.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evvenix.base.TopicHelper;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.RecordedBackendTest;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.tim.Activity.ChatNewActivity;
import com.evvenix.module.sns.tim.ui.fragment.ContactsFragment;
import com.evvenix.module.sns.topic.activity.MessageActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * One-to-one chat (job 33), opened from a friend's chat button in the message centre: a text is
 * sent through the IM, reported to the server (im.sendmsgreport) and kept as the session's last
 * message; the partner's answer appears and is read. Without an IM login the message is marked
 * failed and can be sent again from its mark; a partner without an IM account gets one first.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends RecordedBackendTest {

    /**
     * Supplies the one external page this class needs, the message centre, under the key
     * TopicHelper defines for it.
     */
    @Override
    protected Map<Integer, Class> externalPages() {
        Map<Integer, Class> pages = new HashMap<Integer, Class>();
        pages.put(TopicHelper.EXTERNAL_PAGE_MESSAGE_ACTIVITY, MessageActivity.class);
        return pages;
    }

    @Before
    public void setUp() {
        // Signed in as user 600 before each test; friends 701 and 702 are this user's contacts.
        SnsTestSupport.signIn("600");
    }

    @After
    public void tearDown() throws Exception {
        ImTestSupport.reset();
    }

    /** The chat of the friend in this row of the contacts tab. */
    private static ChatNewActivity openChatWithFriend(int row) {
        // Goes through the message centre and its friend tab, exactly as a user would, instead of
        // building the chat intent by hand.
        MessageActivity activity = MessageCentreTest.openFromSlot();
        activity.findViewById(R.id.friendLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ContactsFragment contacts = (ContactsFragment) MessageCentreTest.tab(activity, R.string.friend);
        // The contacts list is loaded asynchronously; both friends must be present before a row
        // can be picked.
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MessageCentreTest.adapter(contacts.getListView()).getCount() == 2;
            }
        });
        View friend = MessageCentreTest.adapter(contacts.getListView()).getView(row, null, contacts.getListView());
        friend.findViewById(R.id.chatBtn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatNewActivity.class.getName(), intent.getComponent().getClassName());
        // Launches the recorded intent, so the chat gets exactly the extras the chat button put on
        // it.
        return Robolectric.buildActivity(ChatNewActivity.class, intent).setup().get();
    }

    private static void send(ChatNewActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();
        // Sending is completed on the main looper, so idling it makes the message row and any
        // toast visible to the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> row(ChatNewActivity chat, int position) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        return ImTestSupport.texts(list.getAdapter().getView(position, null, list));
    }

    private static void loggedInToIM() {
        // Must come before startIM, since it decides whether the login that startIM triggers
        // succeeds. The wait ends only once TIMHelper reports being logged in.
        TIMManager.getInstance().setLoginSucceeds(true);
        ImTestSupport.startIM();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TIMHelper.getInstance().isLogin();
            }
        });
    }

    @Test
    public void sendsATextAndShowsTheAnswer() {
        loggedInToIM();
        final ChatNewActivity chat = openChatWithFriend(0);
        // Row 0 of the contacts is the friend 小龙, whose user id is 701.
        assertEquals("小龙", ((android.widget.TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        send(chat, "今晚开黑吗");
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.count("im.sendmsgreport") == 1;
            }
        });
        assertTrue(row(chat, 0).contains("今晚开黑吗"));
        assertEquals("701", mServer.last("im.sendmsgreport").get("params[to_user_id]"));
        // The sent text is also stored as the last message of the session keyed by the partner's
        // id.
        assertEquals("今晚开黑吗", LocalSessionInfoHelper.getInstance().getSessionInfo("701").getLastMsg());
        // The input is emptied after a successful send.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());

        ImTestSupport.receiveText("701", "来");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(chat, 1).contains("来"));
        // Showing the answer in an open chat marks it read, so the C2C conversation has no unread
        // messages left.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "701").getUnreadMessageNum());
    }

    @Test
    public void withoutTheIMAMessageFailsAndIsSentAgainFromItsMark() {
        // IM started without setLoginSucceeds(true), so the login fails and sending has no
        // connection.
        ImTestSupport.startIM();
        ChatNewActivity chat = openChatWithFriend(0);
        send(chat, "在吗");
        assertEquals("聊天服务未连接，请稍后再试", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // The status view is kept and clicked later; it is the mark the user taps to send again.
        View failed = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_msg_status);
        assertEquals(View.VISIBLE, failed.getVisibility());
        // Settling first makes a count of 0 mean no report was sent, not just that one has not
        // arrived yet.
        SnsTestSupport.settle();
        assertEquals(0, mServer.count("im.sendmsgreport"));

        loggedInToIM();
        failed.performClick();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.count("im.sendmsgreport") == 1;
            }
        });
        // A freshly built row reflects the resent message, and its failure mark is gone.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_msg_status).getVisibility());
    }

    @Test
    public void aFriendWithoutAnIMAccountGetsOneFirst() {
        loggedInToIM();
        // Friend row 1 has no IM account, so opening the chat registers one (im.imregister) for
        // user 702 before anything is sent.
        ChatNewActivity chat = openChatWithFriend(1);
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.count("im.imregister") == 1;
            }
        });
        SnsTestSupport.settle();
        assertEquals("702", mServer.last("im.imregister").get("params[user_id]"));
        send(chat, "你好");
        SnsTestSupport.settle();
        // The conversation is with the new account (the user id).
        assertEquals("你好", LocalSessionInfoHelper.getInstance().getSessionInfo("702").getLastMsg());
        // to_im_id equals the user id because the new IM account is created under that id.
        assertEquals("702", mServer.last("im.sendmsgreport").get("params[to_im_id]"));
    }
}
