/*
 * Walks a user through the feedback screens under Robolectric, with no real screen taps. A plain
 * host activity opens a page, and next() follows each intent that was started, builds the target
 * activity and hands it back. Because the screens fill from asynchronous server answers, every
 * step polls with TempletbStart.pumpUntil before it asserts anything. The conversation tests share
 * openConversation, which goes from the feedback list to a chat holding two messages; message,
 * send and waitForStatus then read and drive single chat rows. The retry test changes the static
 * URLHelper.FEEDBACK_API_URL for a while and puts the old value back before it finishes.
 */
package com.evvenix.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.base.URLHelper;
import com.evvenix.feedback.bean.FeedBackContentBean;
import com.evvenix.feedback.ui.activity.FeedBackActivity;
import com.evvenix.feedback.ui.activity.FeedBackChatActivity;
import com.evvenix.feedback.ui.activity.FeedBackContentActivity;
import com.evvenix.feedback.ui.activity.FeedBackListActivity;
import com.evvenix.report.TempletbStart;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * Jobs 92 and 93: the feedback home (Settings row / page slot T.ex14) lists the top categories
 * (feedback.questiontype); a category's form sends a feedback (feedback.add) and opens the
 * user's feedback list (feedback.mylist), whose rows open the conversation (feedback.replylist),
 * where the user adds messages (feedback.reply).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @BeforeClass
    public static void backend() {
        // Runs once for the whole class, before any setUp, so every test talks to the same
        // backend.
        BackendStub.start();
    }

    private Application mApp;

    @Before
    public void setUp() {
        // Runs before every test, so each test begins with the application that
        // TempletbStart.start() returns.
        mApp = TempletbStart.start();
    }

    /**
     * Pops the intent that `from` started most recently from its Robolectric shadow and checks
     * that it targets `expected`. It then builds the activity from that same intent, so the extras
     * arrive, and runs setup(), which creates, starts and resumes it. If nothing was started,
     * intent is null and the call fails with a NullPointerException.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * The check uses equality, not "at least": a layout that ends up with more than `count`
     * children never passes, and pumpUntil keeps polling.
     */
    private static void waitForChildren(final LinearLayout layout, final int count) {
        TempletbStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layout.getChildCount() == count;
            }
        });
    }

    private static String text(View row, int id) {
        // The cast fails if the view with `id` is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sendFeedbackFromTheHomeCategories() {
        // A bare Activity acts as the caller. Only the intent it starts is read afterwards.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(settings, TopicHelper.EXTERNAL_PAGE_FEEDBACK, null);
        FeedBackActivity home = next(settings, FeedBackActivity.class);
        LinearLayout types = (LinearLayout) home.findViewById(R.id.feedback_type_list);
        // The home page must show exactly three category rows before the first row's name is
        // checked.
        waitForChildren(types, 3);
        assertEquals("账号登录", text(types.getChildAt(0), R.id.type_name));

        // Tapping the first category row opens the form, and the form's title is that category's
        // name.
        types.getChildAt(0).performClick();
        FeedBackContentActivity form = next(home, FeedBackContentActivity.class);
        assertEquals("账号登录", form.getTitle().toString());
        LinearLayout subTypes = (LinearLayout) form.findViewById(R.id.feedback_content);
        waitForChildren(subTypes, 3);

        // Committing before any sub-type is chosen is refused with a toast.
        form.findViewById(R.id.feedback_commit).performClick();
        assertEquals("请先选择问题类型", ShadowToast.getTextOfLatestToast());

        // Choosing sub-type row 1 changes the description hint to that sub-type's prompt. This is
        // checked before the description and the contact are typed in.
        subTypes.getChildAt(1).findViewById(R.id.select_linear).performClick();
        assertEquals("请写下无法播放的视频名称", ((EditText) form.findViewById(R.id.feedback_define_desc)).getHint().toString());
        ((EditText) form.findViewById(R.id.feedback_define_desc)).setText("直播间黑屏");
        ((EditText) form.findViewById(R.id.feedback_qq_contact)).setText("10001");
        form.findViewById(R.id.feedback_commit).performClick();
        // The anonymous Callable may capture only final locals, and `form` is not final, so it is
        // copied here.
        final FeedBackContentActivity sent = form;
        // The form finishes itself only after a successful send. The success toast and the list
        // activity are checked once that has happened.
        TempletbStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.isFinishing();
            }
        });
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // After a successful send, the form, not the home page, starts FeedBackListActivity.
        next(form, FeedBackListActivity.class);
    }

    @Test
    public void aCategoryWithAnUnknownScriptStillSends() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the form straight from a host with PARENT_ID "11" and skips the home page.
        home.startActivity(new Intent(home, FeedBackContentActivity.class).putExtra(FeedBackContentActivity.PARENT_ID, "11"));
        final FeedBackContentActivity form = next(home, FeedBackContentActivity.class);
        LinearLayout subTypes = (LinearLayout) form.findViewById(R.id.feedback_content);
        waitForChildren(subTypes, 3);
        subTypes.getChildAt(0).findViewById(R.id.select_linear).performClick();
        // ReflectionHelpers reads the private field selectBean, which the tap above filled in, and
        // changes its script_name to "traceroute". The commit then runs with that script value.
        // The test passes once the form finishes.
        ReflectionHelpers.<FeedBackContentBean.FeedBackContent>getField(form, "selectBean").setScript_name("traceroute");
        form.findViewById(R.id.feedback_commit).performClick();
        TempletbStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
    }

    /**
     * Only rows 0 and 1 are valid: the status check expects row 0 to read as replied and row 1 as
     * closed. The method returns only after the chat list holds exactly two messages.
     */
    private FeedBackChatActivity openConversation(int row) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        home.startActivity(new Intent(home, FeedBackListActivity.class));
        FeedBackListActivity list = next(home, FeedBackListActivity.class);
        // The view with this id is a container, so findList searches inside it for the ListView.
        final ListView listView = findList(list.findViewById(R.id.feedback_list_content));
        TempletbStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count includes header views. Two data rows therefore means count >=
                // headers + 2. For example, with 1 header at least 3 are needed.
                return listView.getAdapter() != null && listView.getAdapter().getCount()
                        >= listView.getHeaderViewsCount() + 2;
            }
        });
        // Adapter positions start after the headers. With one header, row 1 is position 2.
        int position = listView.getHeaderViewsCount() + row;
        // Passing a null convertView builds a new row view, so the check does not depend on the
        // list having laid out any children.
        View item = listView.getAdapter().getView(position, null, listView);
        assertEquals(row == 0 ? "已回复" : "已关闭", text(item, R.id.status));
        // Clicks with the same view, with `position` as the position, and with `position` again as
        // the item id.
        listView.performItemClick(item, position, position);
        FeedBackChatActivity chat = next(list, FeedBackChatActivity.class);
        final ListView messages = (ListView) chat.findViewById(R.id.feedback_chat_list);
        TempletbStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getAdapter().getCount() == 2;
            }
        });
        return chat;
    }

    /**
     * Searches depth first in order, checking the view itself before its children, and returns the
     * first ListView it finds. It returns null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View message(FeedBackChatActivity chat, int index) {
        ListView messages = (ListView) chat.findViewById(R.id.feedback_chat_list);
        // `index` goes straight to the adapter, with no header offset added. Each call builds a
        // new row view, so the row shows the adapter's current state.
        return messages.getAdapter().getView(index, null, messages);
    }

    private static void send(FeedBackChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.feedback_chat_input)).setText(text);
        // The text must be set before the click, because the send button is what submits it.
        chat.findViewById(R.id.feedback_chat_send).performClick();
    }

    /**
     * The send is settled once the row's progress spinner is GONE. retryVisibility then tells the
     * two outcomes apart: GONE for a delivered message and VISIBLE for a failed one. Every poll
     * builds the row again through message(), so status changes show up.
     */
    private static void waitForStatus(final FeedBackChatActivity chat, final int index, final int retryVisibility) {
        TempletbStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = message(chat, index);
                return row.findViewById(R.id.pb_status).getVisibility() == View.GONE
                        && row.findViewById(R.id.iv_msg_status).getVisibility() == retryVisibility;
            }
        });
    }

    @Test
    public void historyOpensTheConversationWhereTheUserReplies() {
        FeedBackChatActivity chat = openConversation(0);
        View question = message(chat, 0);
        // The first message carries the question's category and sub-type in brackets. The second
        // message is the reply.
        assertEquals("[账号登录-无法登录]", text(question, R.id.question_type));
        assertEquals("QQ登录后一直转圈", text(question, R.id.tv_content));
        assertEquals("您好，请更新到最新版本后重试", text(message(chat, 1), R.id.tv_content));

        // The sent message is added straight away as row 2, with its spinner visible, before the
        // server answers. waitForStatus then waits for the delivered state.
        send(chat, "更新后还是不行");
        View mine = message(chat, 2);
        assertEquals("更新后还是不行", text(mine, R.id.tv_content));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.pb_status).getVisibility());
        waitForStatus(chat, 2, View.GONE);
    }

    @Test
    public void closedConversationTakesNoMoreMessages() {
        FeedBackChatActivity chat = openConversation(1);
        // In a closed conversation the input bar is hidden, and the reply row shows its closed
        // status.
        assertEquals(View.GONE, chat.findViewById(R.id.feedback_chat_bar).getVisibility());
        assertEquals(View.VISIBLE, message(chat, 1).findViewById(R.id.chat_status).getVisibility());
    }

    @Test
    public void failedMessageShowsTheRetryMarkAndIsSentAgainOnTap() {
        FeedBackChatActivity chat = openConversation(0);
        // The address is saved so the normal server can be restored for the retry.
        String server = URLHelper.FEEDBACK_API_URL;
        // Points the feedback API at local port 9, where the send is expected to fail, as the wait
        // for a visible retry mark below requires.
        URLHelper.FEEDBACK_API_URL = "http://127.0.0.1:9/feedback/";
        send(chat, "再问一下");
        waitForStatus(chat, 2, View.VISIBLE);

        // Restored before the retry tap, so the second attempt goes to the normal server.
        URLHelper.FEEDBACK_API_URL = server;
        message(chat, 2).findViewById(R.id.iv_msg_status).performClick();
        waitForStatus(chat, 2, View.GONE);
        // The count stays at 3, the two original messages plus the one sent. This shows that the
        // retry resends the existing row rather than adding another one.
        assertEquals("sent again, not added twice", 3,
                ((ListView) chat.findViewById(R.id.feedback_chat_list)).getAdapter().getCount());
    }
}
