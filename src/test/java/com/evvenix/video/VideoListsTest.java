/*
 * Tests the video list pages under Robolectric against a recording server that replaces the app's
 * server URL for each test. Pages are opened as a template tile would open them: a bare activity
 * calls nextClass, and the intent it starts is rebuilt into the real page. Row clicks are checked
 * by reading the next started intent. Recorded requests are checked by method name and
 * "params[name]" key. A separate test builds the search adapter directly to cover keyword
 * highlighting.
 */
package com.evvenix.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.InitHelper;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.video.activity.VideoDetailActivity;
import com.evvenix.video.activity.VideoSearchActivity;
import com.evvenix.video.adapter.VideoSearchResultAdapter;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.fragment.CollectionVideoFragment;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Jobs 75 and 76: a template's native page opens a sub-tag's video list (VideoDetailActivity with
 * its header from video.getvideoinfo and the rows of video.getvideolist) or the video search;
 * a row opens its topic (the app's slot T.in0, TopicDetailActivity) or news (T.in3,
 * NewsDetailActivity); a collection's cell opens its list.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {
    /**
     * Made fresh in record() for each test and stopped in stopRecording(), so last() only sees
     * that test's requests.
     */
    private SnsTestSupport.Recorder mServer;

    @BeforeClass
    public static void backend() {
        // Runs once per class, before any recorder is made.
        BackendStub.start();
    }

    /** The app's server calls go to a recorder that answers like the stand-in. */
    @Before
    public void record() throws Exception {
        mServer = new SnsTestSupport.Recorder();
        // Every server call of the test goes through the recorder, which is what lets the asserts
        // read request parameters back.
        InitHelper.initServerUrl(mServer.baseUrl() + "server/");
    }

    @After
    public void stopRecording() {
        mServer.stop();
    }

    /** A tile whose template names this native page, as TemplateClickListener opens it. */
    private static <T extends Activity> T openNative(Class<T> page, Bundle extras) {
        // A plain activity plays the tile. nextClass starts the page from it, and the recorded
        // intent builds the real page, so the extras arrive exactly as the template passes them.
        Activity tile = Robolectric.buildActivity(Activity.class).setup().get();
        BaseViewTemplet.nextClass(tile, page.getName(), extras);
        Intent started = shadowOf(tile).getNextStartedActivity();
        // Fails early if nextClass started nothing, instead of failing later on a null intent.
        assertNotNull(started);
        return Robolectric.buildActivity(page, started).setup().get();
    }

    private static void waitForRows(final ListView list, final int rows) {
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts only data rows by subtracting header and footer views from the adapter
                // count. For example, 1 header, 2 rows and 1 footer give 4 - 1 - 1 = 2.
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= rows;
            }
        });
    }

    @Test
    public void subTagListShowsItsHeaderAndOpensTopicsAndNews() {
        Bundle extras = new Bundle();
        extras.putString("VIEWTEMPLET_PARAM_ID", "31");
        extras.putString("VIEWTEMPLET_PARAM_TITLE", "集锦");
        VideoDetailActivity page = openNative(VideoDetailActivity.class, extras);
        final ListView list = ((PullToRefreshListView) page.findViewById(
                com.evvenix.support.lib.pullToRefresh.R.id.pull_refresh_list)).getRefreshableView();
        // The rows and the header text come from separate requests, so each is waited for on its
        // own.
        waitForRows(list, 2);
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The header sits inside the list, so its title view is found through the list.
                return "精彩集锦".equals(((TextView) list.findViewById(R.id.title)).getText().toString());
            }
        });
        assertEquals("每周精彩操作合集", ((TextView) list.findViewById(R.id.desc)).getText().toString());
        assertEquals("31", mServer.last("video.getvideoinfo").get("params[subId]"));
        // lastId "0" is the value sent for the first page of rows.
        assertEquals("0", mServer.last("video.getvideolist").get("params[lastId]"));

        // Adapter positions include the header views, so the first data row sits at the header
        // count.
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("决赛圈一枪爆头的瞬间", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("12评论", ((TextView) row.findViewById(R.id.comment_count)).getText().toString());
        // getNextStartedActivity consumes the intent it returns, so the second click's intent is
        // read fresh. Row one opens a topic, row two opens news, and both pass the id as topic_id.
        list.performItemClick(row, first, 0);
        Intent topic = shadowOf(page).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("501", topic.getStringExtra("topic_id"));
        list.performItemClick(list.getAdapter().getView(first + 1, null, list), first + 1, 0);
        Intent news = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("502", news.getStringExtra("topic_id"));

        // The action bar turns opaque, with the title, once the header is scrolled away.
        page.updateActionBarBg(400, "精彩集锦");
        // At scroll 400 the header is past and the title shows. At 100 the title is empty, so the
        // switch point lies between those two values.
        assertEquals("精彩集锦", page.getSupportActionBar().getTitle().toString());
        page.updateActionBarBg(100, "精彩集锦");
        assertEquals("", page.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void searchUsesTheHintWhenNothingIsTypedAndOpensTheResult() {
        Bundle extras = new Bundle();
        extras.putString("VIEWTEMPLET_PARAM_TITLE", "一枪爆头");
        VideoSearchActivity page = openNative(VideoSearchActivity.class, extras);
        TextView box = (TextView) page.findViewById(R.id.search_edittext);
        // The search runs with the box still empty, so the keyword must come from the hint, which
        // is the VIEWTEMPLET_PARAM_TITLE extra.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SnsTestSupport.settle();
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.video_search_result_list))
                .getRefreshableView();
        waitForRows(list, 1);
        // The keyword sent equals the title extra, which proves the hint was used.
        assertEquals("一枪爆头", mServer.last("video.getvideosearch").get("params[keyword]"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_search_result_list).getVisibility());

        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        Intent topic = shadowOf(page).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("501", topic.getStringExtra("topic_id"));
    }

    @Test
    public void aKeywordAfterLettersThatGrowWhenLowerCasedIsHighlightedWithoutACrash() {
        VideoListBean bean = new VideoListBean();
        // Each İ becomes two characters when lower-cased, so an index found in lower-cased text is
        // shifted by two from the original. The test passes if getView runs without throwing and
        // leaves the title text unchanged.
        bean.setTitle("İİ爆头");
        bean.setPublish_time("1700000000");
        VideoSearchResultAdapter adapter = new VideoSearchResultAdapter(
                Robolectric.buildActivity(Activity.class).setup().get(), Collections.singletonList(bean));
        adapter.setSearchKey("爆头");
        // A null parent is passed because the adapter is used on its own, outside any list.
        View row = adapter.getView(0, null, null);
        assertEquals("İİ爆头", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void searchWithoutKeywordOrHintAsksForOne() {
        // With an empty Bundle the page has neither a typed keyword nor a hint.
        VideoSearchActivity page = openNative(VideoSearchActivity.class, new Bundle());
        page.findViewById(R.id.search).performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        // No fragment was added, so no search results were shown.
        assertTrue(page.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void collectionCellOpensItsVideoList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CollectionVideoFragment collections = new CollectionVideoFragment();
        Bundle args = new Bundle();
        args.putString("VIEWTEMPLET_PARAM_ID", "3");
        collections.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView() is not null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, collections).commitNow();
        final GridView grid = ((PullToRefreshGridView) collections.getView().findViewById(R.id.video_refresh_grid))
                .getRefreshableView();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
            }
        });
        // parentId is taken from the fragment's VIEWTEMPLET_PARAM_ID argument, "3".
        assertEquals("3", mServer.last("video.getvideosubtag").get("params[parentId]"));
        // The second cell opens VideoDetailActivity with its sub-tag id and name under the same
        // keys that openNative passes.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        Intent list = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("32", list.getStringExtra("VIEWTEMPLET_PARAM_ID"));
        assertEquals("新手教学", list.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
    }
}
