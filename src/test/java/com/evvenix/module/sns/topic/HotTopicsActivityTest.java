/*
 * Checks HotTopicsActivity in both its modes: browsing, where a tap opens the hashtag's posts, and
 * pick mode, where a tap returns the hashtag as a result. open() launches the activity with the
 * given intent and waits for a data row beyond the pull-to-refresh list's headers and footers.
 * row() builds the view of one data row, which holds two hashtags, a left and a right cell. The
 * recorded dynamictopic.hotlist request shows which page was asked for.
 */
package com.evvenix.module.sns.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.RecordedBackendTest;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.activity.HotTopicsActivity;
import com.evvenix.module.sns.topic.activity.TopicFilterActivity;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Job 25, hot hashtags: HotTopicsActivity (the "more" cell of the square's hashtag grid) lists the
 * hot hashtags (those marked hot) two a row; a tap opens the hashtag's posts, or, in pick mode (from the post
 * writer), hands the hashtag back.
 */
@RunWith(RobolectricTestRunner.class)
public class HotTopicsActivityTest extends RecordedBackendTest {



    /**
     * Headers and footers count in the adapter, so any count above their sum means at least one
     * data row has been loaded.
     */
    private static HotTopicsActivity open(Intent intent) {
        final HotTopicsActivity activity = Robolectric.buildActivity(HotTopicsActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                        + list.getFooterViewsCount();
            }
        });
        return activity;
    }

    /**
     * This adapter is not unwrapped, so index is shifted by the header count to address data rows:
     * index 0 is the first pair of hashtags.
     */
    private static android.view.View row(HotTopicsActivity activity, int index) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(list.getHeaderViewsCount() + index, null, list);
    }

    @Test
    public void listsHashtagsAndOpensTheTappedOne() {
        HotTopicsActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), HotTopicsActivity.class));
        Map<String, String> sent = mServer.last("dynamictopic.hotlist");
        // The first load asks for page "1".
        assertEquals("1", sent.get("params[page]"));
        android.view.View first = row(activity, 0);
        assertEquals("#吃鸡日常#", ((TextView) first.findViewById(R.id.nameLeft)).getText().toString());
        assertEquals("#组队开黑#", ((TextView) first.findViewById(R.id.nameRight)).getText().toString());
        // "枪法练习" is not hot: only hot hashtags are listed, so the two hot ones make one row.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Data rows are the total minus headers and footers. Two hot hashtags fill one row of two.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // The right cell of the first row is #组队开黑#, whose subject id is 42.
        first.findViewById(R.id.itemRight).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TopicFilterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("subject_id"));
    }

    @Test
    public void pickModeHandsTheHashtagBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotTopicsActivity.class);
        // CHOOSE_MODE switches the tap from opening a page to returning a result.
        intent.putExtra(HotTopicsActivity.CHOOSE_MODE, true);
        HotTopicsActivity activity = open(intent);
        row(activity, 0).findViewById(R.id.itemLeft).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The hashtag comes back as its bare title, without the # marks shown in the list.
        assertEquals("吃鸡日常", shadow.getResultIntent().getStringExtra(TopicSendActivity.TOPIC_TITLE));
        // In pick mode the tap only sets a result and starts no other page.
        assertEquals(null, shadow.getNextStartedActivity());
    }
}
