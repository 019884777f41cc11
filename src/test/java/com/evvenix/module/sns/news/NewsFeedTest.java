/*
 * Checks the recommend tab of MainActivity. Its label strip and pager hold one entry per label,
 * the first label's feed fills from the backend stub, and clicking a news row starts
 * NewsDetailActivity with the article's topic_id; a second test checks the game centre address.
 * The class also provides the view-tree helpers texts and withText, which the other sns tests
 * reuse to read what a screen shows.
 */
package com.evvenix.module.sns.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.jdqs.StartSupport;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.adapter.FragmentPagerAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Jobs 14 and 15: the recommend tab (main tab 0) shows one label per topic_category label and a
 * feed under each; the first label's feed lists its posts, and a news row opens NewsDetailActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    /**
     * There is no recorder here; requests go to the backend stub, which starts once for the class.
     */
    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @After
    public void close() {
        SnsTestSupport.closeAll();
    }

    /**
     * Returns the first NewsTabFragment among main's support fragments, and fails the test instead
     * of returning null.
     */
    public static NewsTabFragment recommendTab(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsTabFragment) {
                return (NewsTabFragment) f;
            }
        }
        throw new AssertionError("no recommend tab");
    }

    @Test
    public void theRecommendTabShowsItsLabelsAndTheFirstFeedOpensAnArticle() {
        MainActivity main = SnsTestSupport.startMain();
        final View tab = recommendTab(main).getView();
        // Takes the feed fragment for label 0 straight from the pager's adapter.
        final NewsListFragment feed = (NewsListFragment) ((FragmentPagerAdapter)
                ((ViewPager) tab.findViewById(R.id.view_pager)).getAdapter()).getItem(0);
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getList is checked before the item count, since the feed fills asynchronously.
                return feed.getList() != null && feed.getListView().getRealAdapter().getItemCount() > 0;
            }
        });
        List<String> texts = texts(tab);
        assertTrue(texts.toString(), texts.contains("推荐"));
        assertTrue(texts.toString(), texts.contains("赛事"));
        // The label RecyclerView and the pager must both count 5, one per label.
        assertEquals(5, ((RecyclerView) tab.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(5, ((ViewPager) tab.findViewById(R.id.view_pager)).getAdapter().getCount());

        // the rows sit below the banner and the tiles
        feed.getListView().scrollToPosition(1);
        try {
            StartSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    return texts(tab).contains("新版本平衡性调整解读");
                }
            });
        } catch (AssertionError e) {
            // On timeout, reports every visible text in the tab.
            throw new AssertionError(texts(tab).toString());
        }
        View row = withText(tab, "新版本平衡性调整解读");
        // Climbs from the matched TextView up to the RecyclerView's direct child, the row view
        // whose click is tested.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // getNextStartedActivity returns the started intent, whose class and topic_id 101 are
        // checked.
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("101", article.getStringExtra("topic_id"));
    }

    @Test
    public void theGameCenterTabAddressCarriesTheUserOverHttps() {
        String url = recommendTab(SnsTestSupport.startMain()).getGameUrl();
        // The address must use https, have a host beginning with game., and carry a token query
        // parameter.
        assertTrue(url, url.startsWith("https://game.") && url.contains("&token="));
    }

    /**
     * Returns the texts of visible TextViews in depth-first child order, gathered by collect.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly, whether or not it
     * is visible; returns null when none matches.
     */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        // Stops at any view that is not VISIBLE, so INVISIBLE and GONE subtrees contribute
        // nothing; a TextView is taken as a leaf.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
