/*
 * Drives the news comment list in Robolectric against a recording server. One test enters the list
 * from an article's comment button, checks that the request carries the article id, reads the
 * rendered rows and opens the image viewer from a comment that has pictures. The other test opens
 * the list directly and deletes the signed-in user's own comment. The backend stub starts once per
 * class, while each test gets a fresh Recorder that SnsTestSupport points requests at, so requests
 * can be looked up by method name. The static rows helper is shared with NewsDetailTest.
 */
package com.evvenix.module.sns.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvenix.backend.BackendStub;
import com.evvenix.bean.Params;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 18: the comment button of an article opens its comment list (news.comments for that
 * article), which shows the comments with their authors and pictures; tapping a picture opens
 * the image viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCommentsTest {
    /**
     * Rebuilt before each test; holds the requests the activities send, which the tests look up by
     * method name with first or last.
     */
    private SnsTestSupport.Recorder mServer;

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Before
    public void recorder() throws Exception {
        mServer = new SnsTestSupport.Recorder();
        // pointAt comes after the Recorder is built, so the activities under test send their
        // requests to this recorder's URL.
        SnsTestSupport.pointAt(mServer.baseUrl());
    }

    @After
    public void stopRecorder() {
        SnsTestSupport.closeAll();
        mServer.stop();
    }

    @Test
    public void theArticlesCommentButtonListsItsComments() {
        NewsDetailActivity article = SnsTestSupport.open(NewsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                        .putExtra("topic_id", "101"));
        article.findViewById(R.id.toolbar_topic_comment_iv).performClick();
        // next returns the activity the click started; the article id must travel to it as the
        // NEWS_ID extra.
        final NewsCommentsActivity comments = SnsTestSupport.next(article);
        assertEquals("101", comments.getIntent().getStringExtra(NewsCommentsActivity.NEWS_ID));
        // The fetch runs asynchronously, so the test polls until the recorder has seen a
        // news.comments request before reading its params.
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.first("news.comments") != null;
            }
        });
        assertEquals("101", mServer.first("news.comments").get("params[topicId]"));
        final ListView list = ((PullToRefreshListView) comments.findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
        // Rows exist only once the adapter count exceeds headers plus footers; for example, with
        // one header and one footer, a count of 2 means no comment has arrived yet.
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null
                        && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        List<String> rows = new ArrayList<String>();
        View pictured = null;
        // Walks the adapter from the first position after the headers to the last before the
        // footers. Each row is inflated fresh (convertView null) and its visible texts are
        // collected; the row holding the pictured comment's text is kept for the grid check.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> texts = NewsFeedTest.texts(row);
            rows.addAll(texts);
            pictured = texts.contains("终于等到了") ? row : pictured;
        }
        // rows.toString() as the message shows every text seen when an expected comment is
        // missing.
        assertTrue(rows.toString(), rows.contains("玩家1"));
        assertTrue(rows.toString(), rows.contains("分析得很到位"));
        assertTrue(rows.toString(), rows.contains("终于等到了"));

        ViewGroup grid = (ViewGroup) pictured.findViewById(R.id.images_grid);
        // Counts only VISIBLE grid cells, since the grid can hold hidden ones; the pictured
        // comment must show exactly two.
        int cells = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            cells += grid.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(2, cells);
        // Grants the storage permissions through the application's Robolectric shadow before
        // tapping the picture that opens the viewer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grid.getChildAt(1).performClick();
        ImagePagerActivity viewer = SnsTestSupport.next(comments);
        // Tapping child 1 must hand position 1 to the viewer under key_current_pos; the -1 default
        // makes a missing extra fail.
        assertEquals(1, viewer.getIntent().getIntExtra("key_current_pos", -1));

        // a comment-list request answered with no result must not block later fetches
        comments.mFetchingList = true;
        // Calls the success callback directly with a null result while the fetching flag is set,
        // as if the answer had come back empty.
        comments.onSuccess(0x64, null);
        assertFalse(comments.mFetchingList);
    }

    @Test
    public void aDeletedCommentLeavesTheList() {
        // Signs in as 601, the author of the first comment row in the answered list.
        SnsTestSupport.signIn("601");
        NewsCommentsActivity comments = SnsTestSupport.open(NewsCommentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsCommentsActivity.class)
                        .putExtra(NewsCommentsActivity.NEWS_ID, "101"));
        final ListView list = ((PullToRefreshListView) comments.findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // rows returns 0 while no adapter is set, so waiting for 3 covers both the list
                // being attached and its content arriving.
                return rows(list) == 3;
            }
        });
        // the user's own comment (the first row), its delete confirmed as the delete dialog does
        comments.onPositiveButtonClicked(0x3E9, new Params(0));
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 2;
            }
        });
        // Deleting row 0 must send news.delcomment with that comment's id 301, and the new first
        // row must no longer show its text.
        assertEquals("301", mServer.last("news.delcomment").get("params[id]"));
        assertFalse(NewsFeedTest.texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list))
                .contains("分析得很到位"));
    }

    /** The comment rows of a list, without its headers and footers. */
    static int rows(ListView list) {
        // A null adapter counts as 0 rows; for example, a count of 5 with one header and one
        // footer gives 3.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
