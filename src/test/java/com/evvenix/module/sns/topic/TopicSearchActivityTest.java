/*
 * Runs TopicSearchActivity against the recorded back end. The search key on the keyboard sends the
 * trimmed words as topic.search for page 0, and the list fills with two results. Clicking the post
 * among them starts whatever page is registered for the detail slot, carrying its topic_id.
 * internalPages maps that slot to TopicFilterActivity, so the started intent can be checked by
 * class name.
 */
package com.evvenix.module.sns.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evvenix.base.TopicHelper;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.RecordedBackendTest;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.activity.TopicFilterActivity;
import com.evvenix.module.sns.topic.activity.TopicSearchActivity;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The search of the recommend tab (its search button opens TopicSearchActivity): the words typed
 * are sent as topic.search and the matching articles and posts are listed; a post opens through
 * page slot T.in0.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicSearchActivityTest extends RecordedBackendTest {

    /** Slot 0 holds the post page in the app; a screen of the build stands in its place here. */
    @Override
    protected Map<Integer, Class> internalPages() {
        Map<Integer, Class> internal = new HashMap<Integer, Class>();
        // Only the detail slot is mapped, so a started intent naming TopicFilterActivity proves
        // the click went through that slot.
        internal.put(TopicHelper.INTERNAL_PAGE_TOPIC_DETAIL, TopicFilterActivity.class);
        return internal;
    }


    @Test
    public void searchesTheWordsAndOpensAPost() {
        TopicSearchActivity activity = Robolectric.buildActivity(TopicSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicSearchActivity.class)).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.topic_search_edit);
        // The spaces around the words are dropped before sending, as the keyword assertion below
        // shows.
        edit.setText(" 跑圈 ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Header and footer rows are subtracted so that only results are counted, which is
                // two here.
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        });
        assertEquals("跑圈", mServer.last("topic.search").get("params[keyword]"));
        assertEquals("0", mServer.last("topic.search").get("params[page]"));
        ListAdapter adapter = list.getAdapter();
        // Adapter positions include header rows, so the second result sits one past the headers,
        // and that is also the position clicked.
        int post = list.getHeaderViewsCount() + 1;
        assertEquals("沙漠地图跑圈技巧", ((TopicBean) adapter.getItem(post)).getTitle());

        // A null view is enough for the click. The activity must then start the post page with the
        // result's topic_id.
        list.performItemClick(null, post, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TopicFilterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("103", started.getStringExtra("topic_id"));
    }
}
