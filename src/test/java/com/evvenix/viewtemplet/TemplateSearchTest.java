/*
 * Drives an album's article-list search end to end on Robolectric: openSearchFromArticleList opens
 * the list page for album 31, waits for it to fill, clicks its search box and builds the search
 * page from the intent that click started. Each test then calls search, waits with waitForResults
 * and checks the rows, the page a result opens, paging, or the empty and failed cases. The back
 * end is started once for the class, and each test first drops the cached template list through
 * TempletaStart.start. The helpers must run in this order, because each one reads views the one
 * before it filled.
 */
package com.evvenix.viewtemplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.InitHelper;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.viewtemplet.ui.activity.AListViewThreeActivity;
import com.evvenix.viewtemplet.ui.activity.Search_CommonSearchActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Job 84, the template search: the search box of an album's article list opens
 * Search_CommonSearchActivity for that album (identify "4"), which searches it
 * (supersubject.search) and shows the results in Search_LFragment1; a result opens the template's
 * native page, and the last row asks for the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateSearchTest {

    /**
     * Runs once for the class, so all tests share one back end while the per-test setup still
     * resets the template state.
     */
    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Before
    public void setUp() {
        // Drops the cached template map and first template, so getViewTemplet in the helper reads
        // the list anew for each test.
        TempletaStart.start();
    }

    /** The album's article list, loaded; its search box opens the search. */
    private Search_CommonSearchActivity openSearchFromArticleList() {
        ViewTempletListBean.ViewTemplet templet = ViewTempletUtils.getViewTemplet(
                RuntimeEnvironment.getApplication(), "strategy_articles");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AListViewThreeActivity.class)
                .putExtra("VIEWTEMPLET", templet).putExtra("VIEWTEMPLET_PARAM_ID", "31")
                .putExtra("VIEWTEMPLET_PARAM_TITLE", "攻略");
        // setup() takes the page through create, start and resume, which sends the article
        // request.
        final AListViewThreeActivity articles = Robolectric.buildActivity(AListViewThreeActivity.class, intent).setup().get();
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getAdapter() stays null until the page sets one, so the null check guards the
                // count while the answer is still on its way.
                ListView list = listOf(articles);
                return list.getAdapter() != null && list.getAdapter().getCount() >= 4;
            }
        });
        articles.findViewById(R.id.search_edit).performClick();
        Intent search = shadowOf(articles).getNextStartedActivity();
        assertEquals(Search_CommonSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("31", search.getStringExtra("subId"));
        assertEquals("4", search.getStringExtra("identify"));
        return Robolectric.buildActivity(Search_CommonSearchActivity.class, search).setup().get();
    }

    /**
     * Both pages use the same pull-to-refresh id; getRefreshableView returns the inner ListView
     * that holds the adapter.
     */
    private static ListView listOf(android.app.Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static void search(Search_CommonSearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.search_edit)).setText(keyword);
        // The keyword is placed in the box before the button click that reads it.
        activity.findViewById(R.id.search_btn).performClick();
    }

    private static void waitForResults(final Search_CommonSearchActivity activity, final int rows) {
        // Pumps the main looper until the list holds at least the given number of rows; the answer
        // comes back on a real thread.
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = listOf(activity);
                return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
            }
        });
        // A ListView makes row views only during layout, so without this texts(list) would find no
        // rows to read.
        TempletaStart.layout(activity);
    }

    @Test
    public void searchingAnAlbumShowsItsArticlesAndAResultOpensTheNativePage() {
        Search_CommonSearchActivity activity = openSearchFromArticleList();
        search(activity, "跳伞");
        waitForResults(activity, 1);
        ListView list = listOf(activity);
        assertTrue(TempletaStart.texts(list).containsAll(Arrays.asList("跳伞落点全解析", "攻略组", "12评论")));

        // Position getHeaderViewsCount() is the first data row; clicking the view getView returns
        // tests a listener on the row view itself, not the list's item click.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started page is named as a string because it belongs to another module; topic_id
        // 1001 comes from the search answer.
        assertEquals("com.evvenix.module.sns.news.NewsDetailActivity", next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("topic_id"));
    }

    @Test
    public void theLastRowAsksForTheNextPageWhichIsAdded() {
        final Search_CommonSearchActivity activity = openSearchFromArticleList();
        search(activity, "跳伞");
        waitForResults(activity, 1);
        ListView list = listOf(activity);
        int dataRows = 1;
        // Positions include any header rows. With one result, position dataRows + 1 = 2 lies past
        // that result, on the last row, whose click asks for the next page.
        list.performItemClick(null, dataRows + 1, 0);
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two results mean page two has been appended to page one and has not replaced it.
                return countResults(listOf(activity)) == 2;
            }
        });
    }

    /**
     * Counts only rows that have an adapter item, so a row without one, such as the last row, is
     * left out of the result count.
     */
    private static int countResults(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void anEmptyKeywordAsksForOneAndAFailedSearchSaysSo() {
        Search_CommonSearchActivity activity = openSearchFromArticleList();
        // A keyword of blanks only counts as empty: a toast asks for a keyword and no adapter is
        // set.
        search(activity, "  ");
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertNull(listOf(activity).getAdapter());

        // Moves the server URL to an address that gives no answer, so the next search fails on the
        // network.
        InitHelper.initServerUrl("http://127.0.0.1:1/server/");
        search(activity, "跳伞");
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(R.string.NETWORK_NOT_CONNECTED)
                        .equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the failed search the list still has no adapter, so the error leaves no empty rows
        // behind.
        assertNull(listOf(activity).getAdapter());
    }
}
