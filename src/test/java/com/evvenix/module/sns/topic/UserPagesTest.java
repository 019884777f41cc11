/*
 * Tests three pages reached through TopicHelper's slot maps while signed in as user 600: another
 * user's profile through external slot EXTERNAL_PAGE_USERHOME, the favourites list through
 * INTERNAL_PAGE_USER_TOPIC, and the user's own comments through INTERNAL_PAGE_USER_COMMNET. Each
 * test opens a page from the MainActivity started in setup, waits for its asynchronous text or
 * list to arrive, then checks both what is shown and the request params the Recorder captured.
 * Text reading reuses NewsFeedTest.texts.
 */
package com.evvenix.module.sns.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.news.NewsFeedTest;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.sns.topic.activity.UserCommentActivity;
import com.evvenix.module.sns.topic.activity.UserFavActivity;
import com.evvenix.module.sns.topic.fragment.UserFavFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Jobs 27-29, the pages the Me tab and the feeds open through the slot maps: another user's
 * profile (external slot 1) with its follow button, my favourites (topic slot 1) and my comments
 * (topic slot 2), whose rows open the article.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {
    /**
     * The recorder and main activity are both rebuilt before each test.
     */
    private SnsTestSupport.Recorder mServer;
    private MainActivity mMain;

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Before
    public void signedIn() throws Exception {
        // Main starts before pointAt and signIn, in the same order as NewsDetailTest.
        mMain = SnsTestSupport.startMain();
        mServer = new SnsTestSupport.Recorder();
        SnsTestSupport.pointAt(mServer.baseUrl());
        SnsTestSupport.signIn("600");
    }

    @After
    public void stopRecorder() {
        SnsTestSupport.closeAll();
        mServer.stop();
    }

    /**
     * Polls until text appears among root's visible texts.
     */
    private static void waitForText(final View root, final String text) {
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NewsFeedTest.texts(root).contains(text);
            }
        });
    }

    @Test
    public void anotherUsersProfileShowsThemAndTakesAFollow() {
        Bundle bundle = new Bundle();
        // user_id 701 is handed to the profile, which must send it as touserid.
        bundle.putString("user_id", "701");
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(mMain, TopicHelper.EXTERNAL_PAGE_USERHOME, bundle);
        UserCenterActivity profile = SnsTestSupport.next(mMain);
        View root = profile.getWindow().getDecorView();
        waitForText(root, "广场玩家1");
        // the name shows with the posts too; the fans count comes with the user's own answer
        final TextView fans = (TextView) root.findViewById(R.id.user_fans);
        // The fans count comes with the user-info answer rather than with the name, so it is
        // awaited separately until it reads 20.
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "20".equals(fans.getText().toString());
            }
        });
        assertEquals("701", mServer.last("user.getotheruserinfo").get("params[touserid]"));

        // the page's own button, in its option bar (a post in the list, once laid out, has one too)
        root.findViewById(R.id.user_center_option).findViewById(R.id.layout_attention).performClick();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.last("user.setuserattention") != null;
            }
        });
        // The follow request must carry the profile's user id 701.
        assertEquals("701", mServer.last("user.setuserattention").get("params[touserid]"));
    }

    @Test
    public void myFavouritesListTheKeptArticles() {
        AppEngine.getInstance().getTopicHelper().gotoPage(mMain, TopicHelper.INTERNAL_PAGE_USER_TOPIC, null);
        UserFavActivity favs = SnsTestSupport.next(mMain);
        UserFavFragment list = null;
        // Keeps the last UserFavFragment among the activity's fragments.
        for (Fragment f : favs.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFavFragment) {
                list = (UserFavFragment) f;
            }
        }
        // Copied into a final local so the anonymous Callable can read it.
        final UserFavFragment page = list;
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getListView().getAdapter() != null && page.getListView().getAdapter().getCount()
                        > page.getListView().getHeaderViewsCount() + page.getListView().getFooterViewsCount();
            }
        });
        ListView lv = page.getListView();
        // Inflates the first content row after the headers.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertTrue(NewsFeedTest.texts(row).toString(), NewsFeedTest.texts(row).contains("新版本平衡性调整解读"));
        // The first page is requested as page 0.
        assertEquals("0", mServer.last("user.myfavtopic").get("params[page]"));
    }

    @Test
    public void myCommentsOpenTheirArticle() {
        AppEngine.getInstance().getTopicHelper().gotoPage(mMain, TopicHelper.INTERNAL_PAGE_USER_COMMNET, null);
        final UserCommentActivity comments = SnsTestSupport.next(mMain);
        View root = comments.getWindow().getDecorView();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the list holds at least one comment row beyond its headers and
                // footers.
                ListView lv = ((com.evvenix.support.lib.pullToRefresh.PullToRefreshListView)
                        comments.findViewById(R.id.pull_refresh_list)).getRefreshableView();
                return lv.getAdapter() != null && lv.getAdapter().getCount()
                        > lv.getHeaderViewsCount() + lv.getFooterViewsCount();
            }
        });
        ListView lv = ((com.evvenix.support.lib.pullToRefresh.PullToRefreshListView)
                comments.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertTrue(NewsFeedTest.texts(row).toString(), NewsFeedTest.texts(row).contains("分析得很到位"));

        // Clicking the title inside the row starts NewsDetailActivity for topic 101.
        row.findViewById(R.id.topic_title).performClick();
        Intent article = shadowOf(comments).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("101", article.getStringExtra("topic_id"));
    }
}
