package com.evvenix.module.sns.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evvenix.base.TopicHelper;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.activity.TopicFilterActivity;
import com.evvenix.module.sns.topic.activity.TopicSearchActivity;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The search of the recommend tab (its search button opens TopicSearchActivity): the words typed
 * are sent as topic.search and the matching articles and posts are listed; a post opens through
 * page slot T.in0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicSearchActivityTest {
    private SnsTestSupport.Recorder mServer;

    @Before
    public void setUp() throws Exception {
        // Slot 0 holds the post page in the app; here a screen of the build stands in its place to
        // see the slot taken.
        Map<Integer, Class> internal = new HashMap<Integer, Class>();
        internal.put(TopicHelper.INTERNAL_PAGE_TOPIC_DETAIL, TopicFilterActivity.class);
        SnsTestSupport.setUpApp(internal, Collections.<Integer, Class>emptyMap());
        mServer = new SnsTestSupport.Recorder();
        SnsTestSupport.pointAt(mServer.baseUrl());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void searchesTheWordsAndOpensAPost() {
        TopicSearchActivity activity = Robolectric.buildActivity(TopicSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicSearchActivity.class)).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.topic_search_edit);
        edit.setText(" 跑圈 ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
            }
        });
        assertEquals("跑圈", mServer.last("topic.search").get("params[keyword]"));
        assertEquals("0", mServer.last("topic.search").get("params[page]"));
        ListAdapter adapter = list.getAdapter();
        int post = list.getHeaderViewsCount() + 1;
        assertEquals("沙漠地图跑圈技巧", ((TopicBean) adapter.getItem(post)).getTitle());

        list.performItemClick(null, post, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TopicFilterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("103", started.getStringExtra("topic_id"));
    }
}
