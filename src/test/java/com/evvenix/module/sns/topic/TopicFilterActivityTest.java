/*
 * Opens TopicFilterActivity for subject 41 against the recorded back end and checks the list it
 * builds and its like button. open() waits until the adapter holds eight items: three hot posts at
 * 0 to 2, the load-more row at 3, the title row at 4, and three latest posts at 5 to 7. Both tests
 * then work on position 5, the first latest post. A guest's like is held back, while a signed-in
 * like is posted and raises the shown count.
 */
package com.evvenix.module.sns.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.RecordedBackendTest;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.activity.TopicFilterActivity;
import com.evvenix.module.sns.topic.adapter.TopicFilterAdapter;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The page of a hashtag (T.in6, opened from the hot hashtags): its hot posts, the load-more row,
 * the title row, then its latest posts; a signed-in user's like is sent and counted.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicFilterActivityTest extends RecordedBackendTest {



    private TopicFilterActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicFilterActivity.class);
        // subject_id is what the screen sends as params[subjectId] to dynamic.getsubjecthotlist.
        intent.putExtra("subject_id", "41");
        TopicFilterActivity activity = Robolectric.buildActivity(TopicFilterActivity.class, intent).setup().get();
        final ListView list = list(activity);
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 3 hot posts, load row, title row, 3 latest posts
                return adapter(list).getCount() == 8;
            }
        });
        return activity;
    }

    private static ListView list(TopicFilterActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /**
     * ListView wraps its adapter once headers or footers are added. The wrappers are peeled off
     * until the screen's own TopicFilterAdapter is reached, and the cast fails if something else
     * sits underneath.
     */
    private static TopicFilterAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        while (a instanceof android.widget.WrapperListAdapter) {
            a = ((android.widget.WrapperListAdapter) a).getWrappedAdapter();
        }
        return (TopicFilterAdapter) a;
    }

    @Test
    public void showsTheHashtagsHotThenLatestPosts() {
        TopicFilterActivity activity = open();
        assertEquals("41", mServer.last("dynamic.getsubjecthotlist").get("params[subjectId]"));
        // The latest list is requested with sort 0.
        assertEquals("0", mServer.last("dynamic.getsubjectlist").get("params[sort]"));
        TopicFilterAdapter adapter = adapter(list(activity));
        // Special rows are told apart by the id of their item.
        assertEquals(TopicFilterAdapter.TYPE_LOAD_MORE, adapter.getItem(3).getId());
        assertEquals(TopicFilterAdapter.TYPE_FEEDS_TITLE, adapter.getItem(4).getId());
        // Building row 5's view directly checks the bound name, text and like count without
        // scrolling the list.
        View row = adapter.getView(5, null, list(activity));
        assertEquals("广场玩家1", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.content_text)).getText().toString().contains("今天一局十二杀"));
        assertEquals("5", ((TextView) row.findViewById(R.id.topic_up)).getText().toString());
    }

    @Test
    public void aSignedInLikeIsSentAndCountedAGuestsIsNot() {
        TopicFilterActivity activity = open();
        final TopicFilterAdapter adapter = adapter(list(activity));
        View row = adapter.getView(5, null, list(activity));
        // No one is signed in yet, so this click must not post topic.up.
        row.findViewById(R.id.topic_up).performClick();
        SnsTestSupport.settle();
        assertNull("a guest is sent to sign in first", mServer.last("topic.up"));

        SnsTestSupport.signIn("600");
        // A new view for row 5 is built after signing in, and its like button is clicked.
        adapter.getView(5, null, list(activity)).findViewById(R.id.topic_up).performClick();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the adapter's own item reports itself liked.
                return adapter.getItem(5).isUp();
            }
        });
        assertEquals("401", mServer.last("topic.up").get("params[target_id]"));
        // Action 0 is what a like from this row sends.
        assertEquals("0", mServer.last("topic.up").get("params[action]"));
        FeedsBean liked = adapter.getItem(5);
        // The count shown as 5 before the like is now 6.
        assertEquals("6", liked.getGood_count());
    }
}
