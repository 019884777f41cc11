/*
 * Robolectric tests of the template list and album pages against BackendStub, started once per
 * class. Each test's setup calls TempletaStart.start and builds a BaseActivity host. openTemplate
 * repeats the tile click: it puts the looked-up template, title and id in a bundle, starts the
 * page by class name and returns the intent. build checks that intent's class, sets the page up
 * and lays it out. Tests then pump until rows arrive, lay the page out again so children exist,
 * check texts and click rows to inspect the next intent. Two tests switch the server URL through
 * InitHelper and restore it.
 */
package com.evvenix.viewtemplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.evvenix.backend.BackendStub;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.base.InitHelper;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.ui.activity.AListViewFourActivity;
import com.evvenix.viewtemplet.ui.activity.AListViewOneActivity;
import com.evvenix.viewtemplet.ui.activity.AListViewThreeActivity;
import com.evvenix.viewtemplet.ui.activity.AlbumDetailListActivity;
import com.evvenix.viewtemplet.ui.activity.AlbumListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Job 83, the template list and album pages: a tile opens the page of its next template by class
 * name (com.evvenix.viewtemplet.ui.activity.&lt;name&gt;, as the tile click listener does), which
 * loads its api from the back end with the adapter its item view names, and a row opens the next
 * template, a native page or the news page.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatePagesTest {

    /**
     * Pages are started from this host, and openTemplate reads the intent from its shadow.
     */
    private BaseActivity mHost;

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Before
    public void setUp() {
        TempletaStart.start();
        mHost = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** The tile click listener's flag-1 step: the next template's page, by class name. */
    private Intent openTemplate(String templetId, String paramId, String title) {
        // The template comes from its id, such as album_list; paramId may be null, as for
        // hero_groups.
        ViewTempletListBean.ViewTemplet templet = ViewTempletUtils.getViewTemplet(mHost, templetId);
        Bundle bundle = new Bundle();
        bundle.putParcelable("VIEWTEMPLET", templet);
        bundle.putString("VIEWTEMPLET_PARAM_TITLE", title);
        bundle.putString("VIEWTEMPLET_PARAM_ID", paramId);
        // For a template named AlbumListActivity this starts
        // com.evvenix.viewtemplet.ui.activity.AlbumListActivity.
        ActivityUtils.next(mHost, "com.evvenix.viewtemplet.ui.activity." + templet.getViewTempletName(), bundle);
        return shadowOf(mHost).getNextStartedActivity();
    }

    private static <T extends Activity> T build(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The layout pass after setup gives the lists measured children for getChildAt and the
        // text helper.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        TempletaStart.layout(activity);
        return activity;
    }

    private static void waitForRows(final AdapterView<?> list, final int rows) {
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the page sets it, and the count is a lower bound, so
                // extra rows still pass.
                return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
            }
        });
    }

    private static ListView listOf(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /**
     * Rows that arrive after build need another layout pass before their child views can be read.
     */
    private static void shown(Activity activity) {
        TempletaStart.layout(activity);
    }

    @Test
    public void albumTileOpensTheAlbumGridThenAnAlbumThenANewsArticle() {
        AlbumListActivity albums = build(AlbumListActivity.class, openTemplate("album_list", "1", "专辑"));
        assertEquals("专辑", albums.getTitle().toString());
        GridView grid = ((PullToRefreshGridView) albums.findViewById(R.id.albumlist_gridview)).getRefreshableView();
        waitForRows(grid, 3);
        shown(albums);
        // The album_list grid uses two columns; a template whose item view has no adapter gets
        // one, as a later test checks.
        assertEquals(2, grid.getNumColumns());
        assertEquals(Arrays.asList("新手入门", "进阶技巧", "版本更新"), TempletaStart.texts(grid));

        // The first tile must start the album detail page with id 11, its cover and a detail
        // template whose item view is AlbumDetail_Adapter07.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(albums).getNextStartedActivity();
        assertEquals("11", next.getStringExtra("VIEWTEMPLET_PARAM_ID"));
        assertEquals("http://127.0.0.1:18800/viewtemplet/cover.png", next.getStringExtra("VIEWTEMPLET_PARAM_PIC"));
        ViewTempletListBean.ViewTemplet detailTemplet = next.getParcelableExtra("VIEWTEMPLET");
        assertEquals("AlbumDetail_Adapter07", detailTemplet.getItemView());

        AlbumDetailListActivity album = build(AlbumDetailListActivity.class, next);
        // The album page takes its title from the title the tile passed.
        assertEquals("新手入门", album.getTitle().toString());
        GridView topics = ((PullToRefreshGridView) album.findViewById(R.id.gridview)).getRefreshableView();
        waitForRows(topics, 3);
        shown(album);
        assertTrue(TempletaStart.texts(topics).containsAll(Arrays.asList("跳伞落点全解析", "载具驾驶技巧", "决赛圈生存心得", "12评论")));

        // The first topic opens the news page with topic_id 1001.
        topics.performItemClick(topics.getChildAt(0), 0, 0);
        Intent news = shadowOf(album).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("1001", news.getStringExtra("topic_id"));
    }

    @Test
    public void strategyAlbumsFoundByAliasOpenTheAlbumDetail() {
        // The template id strategy_albums is opened with the param id strategy.
        AListViewOneActivity albums = build(AListViewOneActivity.class, openTemplate("strategy_albums", "strategy", "攻略专辑"));
        ListView list = listOf(albums);
        waitForRows(list, 2);
        shown(albums);
        assertEquals(Arrays.asList("攻略精选", "高手心得"), TempletaStart.texts(list));

        // Positions count header rows, so the second album is at header count + 1; with one header
        // that is 2. It opens the album detail with id 32 and its title.
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getChildAt(row), row, row);
        Intent next = shadowOf(albums).getNextStartedActivity();
        assertEquals(AlbumDetailListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("32", next.getStringExtra("VIEWTEMPLET_PARAM_ID"));
        assertEquals("高手心得", next.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
    }

    @Test
    public void articleListShowsTheAlbumHeaderAndOpensTheTemplatesNativePage() {
        final AListViewThreeActivity articles = build(AListViewThreeActivity.class, openTemplate("strategy_articles", "31", "攻略"));
        final ListView list = listOf(articles);
        waitForRows(list, 4);
        // The album header can arrive after the rows, so each poll lays the page out again until
        // its title shows.
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shown(articles);
                return TempletaStart.texts(list).contains("攻略精选");
            }
        });
        shown(articles);
        assertTrue(TempletaStart.texts(list).containsAll(Arrays.asList("攻略精选", "跳伞落点全解析", "攻略组", "12评论")));

        // row 0 is the album header
        list.getAdapter().getView(1, null, list).performClick();
        Intent next = shadowOf(articles).getNextStartedActivity();
        assertEquals("com.evvenix.module.sns.news.NewsDetailActivity", next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("topic_id"));
    }

    @Test
    public void heroGroupsComeFromTheDataPackageOneTabPerCatalog() {
        // No paramId is given, and the tabs and rows are read right after one layout pass without
        // waiting on the back end.
        AListViewFourActivity groups = build(AListViewFourActivity.class, openTemplate("hero_groups", null, "英雄"));
        shown(groups);
        assertEquals(Arrays.asList("突击", "狙击"), TempletaStart.texts(groups.findViewById(R.id.title_layout)));
        ListView rows = (ListView) groups.findViewById(R.id.listview);
        assertEquals(Arrays.asList("步枪手", "冲锋手"), TempletaStart.texts(rows));

        // the group folds out its entries; a tap on one opens the next template
        GridView cells = (GridView) rows.getChildAt(0).findViewById(R.id.gridview);
        assertEquals("M416", cells.getAdapter().getItem(0));
        // The cell click passes a null view, so only its position identifies the entry. It must
        // open the article list with id 21 and title M416.
        cells.performItemClick(null, 0, 0);
        Intent next = shadowOf(groups).getNextStartedActivity();
        assertEquals(AListViewThreeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("VIEWTEMPLET_PARAM_ID"));
        assertEquals("M416", next.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
    }

    @Test
    public void anAlbumGridWithNothingShowsTheEmptyViewAndAFailedOneOffersARetry() {
        // A hand-built template whose api is supersubject.none should give an empty answer and the
        // empty-album text.
        ViewTempletListBean.ViewTemplet none = new ViewTempletListBean.ViewTemplet();
        none.setId("none");
        none.setViewTempletName("AlbumListActivity");
        none.setApi("supersubject.none");
        none.setItemView("Album_Adapter01");
        Intent intent = new Intent(mHost, AlbumListActivity.class).putExtra("VIEWTEMPLET", none)
                .putExtra("VIEWTEMPLET_PARAM_ID", "1");
        final AlbumListActivity empty = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TempletaStart.texts(empty.findViewById(R.id.attention_view)).contains("专辑内容为空");
            }
        });

        // Port 1 makes the load fail, so the attention view must offer the retry control.
        InitHelper.initServerUrl("http://127.0.0.1:1/server/");
        final AlbumListActivity failed = Robolectric.buildActivity(AlbumListActivity.class,
                new Intent(mHost, AlbumListActivity.class).putExtras(openTemplateExtras())).setup().get();
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View attention = failed.findViewById(R.id.attention_view);
                return attention.getVisibility() == View.VISIBLE
                        && attention.findViewById(R.id.global_retry_loading) != null;
            }
        });
        // The stub URL is restored before the retry tap, or the retry fails again. After it, three
        // rows load and the first carries exinfo.
        InitHelper.initServerUrl(BackendStub.BASE_URL + "server/");
        View retry = failed.findViewById(R.id.global_retry_loading);
        retry.performClick();
        final GridView grid = ((PullToRefreshGridView) failed.findViewById(R.id.albumlist_gridview)).getRefreshableView();
        waitForRows(grid, 3);
        assertNotNull(((AListViewOneBean.AListViewOneItemBean) grid.getAdapter().getItem(0)).getExinfo());
    }

    @Test
    public void anAlbumGridWhoseItemViewHasNoAdapterStillTakesAThemeChange() {
        ViewTempletListBean.ViewTemplet single = new ViewTempletListBean.ViewTemplet();
        single.setViewTempletName("AlbumListActivity");
        single.setApi("supersubject.getsub");
        single.setItemView("Album_Adapter04");
        AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class,
                new Intent(mHost, AlbumListActivity.class).putExtra("VIEWTEMPLET", single)
                        .putExtra("VIEWTEMPLET_PARAM_ID", "1")).setup().get();
        ((BaseFragment) albums.getSupportFragmentManager().findFragmentById(R.id.container)).onThemeChange();
        assertEquals(1, ((PullToRefreshGridView) albums.findViewById(R.id.albumlist_gridview)).getRefreshableView().getNumColumns());
    }

    /**
     * The same extras openTemplate builds for album_list, without a title, for building the
     * failing page directly.
     */
    private Bundle openTemplateExtras() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("VIEWTEMPLET", ViewTempletUtils.getViewTemplet(mHost, "album_list"));
        bundle.putString("VIEWTEMPLET_PARAM_ID", "1");
        return bundle;
    }
}
