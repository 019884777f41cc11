/*
 * Tests how template tiles are built, ordered, renamed and hidden under Robolectric. Each test
 * resets the remote config singleton, builds a host activity and sets up the template helper as
 * the main screen does: reuse or make it, call preLoad, then set the click listener. show() asks
 * the helper for an entrance's view and lays it out in the host. Assertions then read the tile
 * texts and the module bean tagged on each tile.
 */
package com.evvenix.viewtemplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.EntranceEnum;
import com.evvenix.base.TemplateHelper;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.bean.GameTemplateBean;
import com.evvenix.viewtemplet.parser.TemplateParser;
import com.evvenix.viewtemplet.ui.TemplateEntranceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 81, the template tiles: the main screen makes the TemplateEntranceManager
 * (MainActivity.initTemplateListener: preLoad, then its click listener) and the news feed and
 * strategy page ask it for their tiles; the tiles come from the data package's
 * guide/guideListData.json, placed and ordered by their relations, changed by the server's
 * relations (guide.modulerelationlist) and hidden by the remote config.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateTilesTest {
    /**
     * The activity the tiles are inflated into, which is also the context given to a newly made
     * manager.
     */
    private BaseActivity mHost;
    /**
     * The view last passed to the click listener that initTemplateListener installs.
     */
    private View mClicked;

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Before
    public void setUp() {
        TempletaStart.start();
        // Clearing the singleton before each test drops defaults added by an earlier test, so
        // addDefaultMap only affects the test that calls it.
        TempletaStart.resetStatic(UcmManager.class, "sInstance");
        mHost = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** The remote config this test made is not the next start's (that makes its own). */
    @After
    public void tearDown() {
        TempletaStart.resetStatic(UcmManager.class, "sInstance");
    }

    /** As MainActivity.initTemplateListener makes the helper. */
    private TemplateHelper initTemplateListener() {
        TemplateHelper templateHelper = AppEngine.getInstance().getTemplateHelper();
        // Only makes a manager when AppEngine holds none. Otherwise the existing helper is reused
        // and loaded again.
        if (templateHelper == null) {
            templateHelper = new TemplateEntranceManager();
            templateHelper.setmContext(mHost);
            AppEngine.getInstance().setTemplateHelper(templateHelper);
        }
        // preLoad runs before the click listener is set and before any getTemplateView call.
        templateHelper.preLoad();
        templateHelper.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClicked = v;
            }
        });
        return templateHelper;
    }

    private View show(EntranceEnum entrance) {
        View tiles = AppEngine.getInstance().getTemplateHelper().getTemplateView(entrance);
        mHost.setContentView(tiles);
        // Grid children exist only after layout, so getChildAt would return null without this
        // step.
        TempletaStart.layout(mHost);
        return tiles;
    }

    private static GameTemplateBean.ModuleDetailBean module(View tile) {
        // Each tile carries its module bean under the R.string.click_data key.
        return (GameTemplateBean.ModuleDetailBean) tile.getTag(R.string.click_data);
    }

    @Test
    public void newsFeedShowsItsBlockOrderedByWeightAndEachTileCarriesItsModule() {
        initTemplateListener();
        View tiles = show(EntranceEnum.NEWS);
        assertEquals(Arrays.asList("游戏工具", "专辑", "攻略", "英雄", "壁纸", "铃声", "官网"), TempletaStart.texts(tiles));

        GridView grid = (GridView) tiles.findViewById(R.id.template_grid);
        // The first text lies outside the grid, so grid child 0 is "专辑", child 1 is "攻略" and child
        // 5 is "官网".
        assertEquals(4, grid.getNumColumns());
        View album = grid.getChildAt(0);
        assertEquals("album_list", module(album).getNextTemplet());
        assertEquals("1", module(album).getFlag());
        assertEquals("101", module(album).getToolId());
        assertSame(EntranceEnum.NEWS, album.getTag(R.id.tag_first));
        assertEquals("http://127.0.0.1:18800/web/index.html", module(grid.getChildAt(5)).getWebUrl());

        album.performClick();
        assertSame("a tap goes to the click listener the main screen set", album, mClicked);
    }

    @Test
    public void tilesWeighted132AreSortedHighestFirst() {
        List<GameTemplateBean.ModuleDetailBean> modules = new ArrayList<>();
        for (String weight : new String[]{"1", "3", "2"}) {
            GameTemplateBean.ModuleDetailBean module = new GameTemplateBean.ModuleDetailBean();
            module.setWeight(weight);
            modules.add(module);
        }
        // Sorts in place, highest weight first: the input 1, 3, 2 becomes 3, 2, 1.
        new TemplateEntranceManager().dataSort(modules);
        assertEquals("3", modules.get(0).getWeight());
        assertEquals("2", modules.get(1).getWeight());
    }

    @Test
    public void strategyPageShowsTheBigTileBlockAndTheDescribedBlock() {
        initTemplateListener();
        View tiles = show(EntranceEnum.STRATEGY);
        assertEquals(Arrays.asList("精选专辑", "高清壁纸", "英雄铃声", "攻略工具", "新手攻略", "从零开始的入门指南",
                "英雄图鉴", "全部英雄的分组"), TempletaStart.texts(tiles));
        View big = tiles.findViewById(R.id.layout_1);
        assertEquals("album_list", module(big).getNextTemplet());
        assertSame(EntranceEnum.STRATEGY, big.getTag(R.id.tag_first));
        // The block shows its big tile but hides this slot.
        assertEquals(View.GONE, tiles.findViewById(R.id.layout_2_1).getVisibility());
    }

    @Test
    public void serverRelationsRenameATileOnceTheTemplatesAreReset() {
        initTemplateListener();
        final Context app = mHost.getApplicationContext();
        // The server relations arrive later and are stored in shared preferences, where
        // RELATION_KEY is both the file name and the key, so the test pumps until the key is
        // present.
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getSharedPreferences(TemplateParser.RELATION_KEY, Context.MODE_PRIVATE)
                        .contains(TemplateParser.RELATION_KEY);
            }
        });
        // Stored relations do not change templates that are already loaded, so tile 1 keeps its
        // old name until a reset.
        assertEquals("专辑", TempletaStart.texts(show(EntranceEnum.NEWS)).get(1));

        // a data package update resets the templates (WoquPlugsManager.installDownloadDataAndPlugs)
        AppEngine.getInstance().getTemplateHelper().onResetAll();
        List<String> texts = TempletaStart.texts(show(EntranceEnum.NEWS));
        // After onResetAll the next build applies the relations, renaming tile 1 while all 7 tiles
        // remain.
        assertEquals("精品专辑", texts.get(1));
        assertEquals(7, texts.size());
    }

    @Test
    public void remoteConfigHidesTilesByNameAndRepointsTheirWebPages() {
        // The config takes names joined by '-' to hide, and name=url pairs to repoint a tile's web
        // page. Both are added before initTemplateListener, so the tiles built afterwards use
        // them.
        UcmManager.getInstance().addDefaultMap("f_confi_game_name", "铃声-官网");
        UcmManager.getInstance().addDefaultMap("f_confi_game_url", "攻略=http://127.0.0.1:18800/web/guide.html");
        initTemplateListener();
        View tiles = show(EntranceEnum.NEWS);
        // "铃声" and "官网" are hidden, leaving 5 of the 7 texts.
        assertEquals(Arrays.asList("游戏工具", "专辑", "攻略", "英雄", "壁纸"), TempletaStart.texts(tiles));
        GridView grid = (GridView) tiles.findViewById(R.id.template_grid);
        assertEquals("http://127.0.0.1:18800/web/guide.html", module(grid.getChildAt(1)).getWebUrl());
        // Only the named tile is repointed. A tile with no web page keeps a null URL.
        assertNull(module(grid.getChildAt(0)).getWebUrl());
    }

    @Test
    public void aBlockWhoseTilesAreAllHiddenIsLeftOut() {
        // All three tiles of the big block are hidden, so only the block holding the grid remains
        // as the single child.
        UcmManager.getInstance().addDefaultMap("f_confi_game_name", "精选专辑-高清壁纸-英雄铃声");
        initTemplateListener();
        LinearLayout tiles = (LinearLayout) show(EntranceEnum.STRATEGY);
        assertEquals(1, tiles.getChildCount());
        assertNotNull(((ViewGroup) tiles.getChildAt(0)).findViewById(R.id.template_grid));
    }
}
