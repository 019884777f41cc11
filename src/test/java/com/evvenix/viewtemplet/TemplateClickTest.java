/*
 * Tests TemplateClickListener, which turns a tapped tile's module into a started activity. setUp
 * starts the template app and clears the plug manager's static instance so its install state
 * starts over. It then builds a BaseActivity as host and wires a TemplateEntranceManager and the
 * listener into AppEngine, as the main screen does. tapTile lays out the news entrance view from
 * the loaded templates and clicks a grid child. tap builds a bare view tagged with a hand-made
 * module and the STRATEGY entrance. Both return the next started intent, which is null when
 * nothing opened.
 */
package com.evvenix.viewtemplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.EntranceEnum;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.corelib.ui.TemplateClickListener;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.module.guess.ui.activity.GuessWebViewActivity;
import com.evvenix.plug.lib.PlugStatus;
import com.evvenix.plug.lib.WoquPlugsManager;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.bean.GameTemplateBean;
import com.evvenix.viewtemplet.ui.TemplateEntranceManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Job 82, the tile click dispatcher: the main screen sets a TemplateClickListener on the template
 * helper, and a tapped tile opens what its module names: flag 1 the next template's page by class
 * name, 2 a native page, 3 the in-app browser, 5 the system browser, 6 the guess page; plugType 1
 * another installed app; nothing while a data package is being installed.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateClickTest {
    private BaseActivity mMain;
    private TemplateClickListener mListener;

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Before
    public void setUp() {
        TempletaStart.start();
        // WoquPlugsManager keeps a static instance; resetting it drops any status, such as
        // INSTALLING, left by another test.
        TempletaStart.resetStatic(WoquPlugsManager.class, "mInstance");
        mMain = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // as MainActivity.initTemplateListener
        TemplateEntranceManager templateHelper = new TemplateEntranceManager();
        templateHelper.setmContext(mMain);
        AppEngine.getInstance().setTemplateHelper(templateHelper);
        templateHelper.preLoad();
        mListener = new TemplateClickListener();
        templateHelper.setClickListener(mListener);
    }

    private Intent tapTile(int index) {
        // Each call builds a new news view, sets it as content and lays it out so the grid has
        // child views to click.
        View tiles = AppEngine.getInstance().getTemplateHelper().getTemplateView(EntranceEnum.NEWS);
        mMain.setContentView(tiles);
        TempletaStart.layout(mMain);
        ((GridView) tiles.findViewById(R.id.template_grid)).getChildAt(index).performClick();
        // getNextStartedActivity consumes the intent, so each tap in a sequence sees only its own.
        return shadowOf(mMain).getNextStartedActivity();
    }

    private Intent tap(GameTemplateBean.ModuleDetailBean module) {
        View tile = new View(mMain);
        // The listener reads the module from the click_data tag and the entrance from tag_first;
        // STRATEGY comes back as VIEWTEMPLET_TYPE_UMENG.
        tile.setTag(R.string.click_data, module);
        tile.setTag(R.id.tag_first, EntranceEnum.STRATEGY);
        mListener.onClick(tile);
        return shadowOf(mMain).getNextStartedActivity();
    }

    /**
     * Every module is named 工具; flag chooses the kind of page, and plugType whether another app is
     * opened.
     */
    private static GameTemplateBean.ModuleDetailBean module(String flag, String plugType) {
        GameTemplateBean.ModuleDetailBean module = new GameTemplateBean.ModuleDetailBean();
        module.setName("工具");
        module.setFlag(flag);
        module.setPlugType(plugType);
        return module;
    }

    @Test
    public void newsTilesOpenTheirTemplatePagesAndTheWebPage() {
        // Tile 0 opens the album list with its template, title, param id and the NEWS entrance
        // name.
        Intent albums = tapTile(0);
        assertEquals("com.evvenix.viewtemplet.ui.activity.AlbumListActivity", albums.getComponent().getClassName());
        assertEquals("album_list", ((ViewTempletListBean.ViewTemplet) albums.getParcelableExtra("VIEWTEMPLET")).getId());
        assertEquals("专辑", albums.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
        assertEquals("1", albums.getStringExtra("VIEWTEMPLET_PARAM_ID"));
        assertEquals("NEWS", albums.getStringExtra("VIEWTEMPLET_TYPE_UMENG"));

        Intent strategy = tapTile(1);
        assertEquals("com.evvenix.viewtemplet.ui.activity.AListViewOneActivity", strategy.getComponent().getClassName());
        assertEquals("a module's own page title wins over its name", "攻略专辑", strategy.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
        assertEquals("strategy", strategy.getStringExtra("VIEWTEMPLET_PARAM_ID"));

        assertEquals("com.evvenix.viewtemplet.ui.activity.AListViewFourActivity", tapTile(2).getComponent().getClassName());
        assertEquals("com.evvenix.viewtemplet.ui.activity.AGameWallPaperActivity", tapTile(3).getComponent().getClassName());
        assertEquals("com.evvenix.viewtemplet.ui.activity.AGameRingListActivity", tapTile(4).getComponent().getClassName());

        // Tile 5 opens the in-app web page with its url and title.
        Intent web = tapTile(5);
        assertEquals("com.evvenix.report.ui.WebViewActivity", web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18800/web/index.html", web.getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));
        assertEquals("官网", web.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
    }

    @Test
    public void nativeBrowserAndGuessTilesOpenTheirPages() {
        GameTemplateBean.ModuleDetailBean nativePage = module("2", "0");
        nativePage.setNativeView("com.evvenix.viewtemplet.ui.MImagePagerActivity");
        nativePage.setParamId("7");
        Intent page = tap(nativePage);
        assertEquals("com.evvenix.viewtemplet.ui.MImagePagerActivity", page.getComponent().getClassName());
        assertEquals("7", page.getStringExtra("VIEWTEMPLET_PARAM_ID"));
        assertEquals("STRATEGY", page.getStringExtra("VIEWTEMPLET_TYPE_UMENG"));

        GameTemplateBean.ModuleDetailBean browser = module("5", "");
        browser.setWebUrl("http://127.0.0.1:18800/web/index.html");
        Intent view = tap(browser);
        // Flag 5 leaves the app: an ACTION_VIEW intent with the url as its data.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18800/web/index.html", view.getDataString());

        GameTemplateBean.ModuleDetailBean guess = module("6", "0");
        guess.setWebUrl("http://127.0.0.1:18800/web/guess.html");
        Intent guessPage = tap(guess);
        assertEquals(GuessWebViewActivity.class.getName(), guessPage.getComponent().getClassName());
        // The guess page opens with its menu hidden and its title locked.
        assertFalse(guessPage.getBooleanExtra("IS_SHOW_MENU", true));
        assertTrue(guessPage.getBooleanExtra("IS_LOCK_TITLE", false));

        GameTemplateBean.ModuleDetailBean unknownTemplate = module("1", "0");
        unknownTemplate.setNextTemplet("no_such_template");
        // A next template missing from the loaded templates starts nothing.
        assertNull(tap(unknownTemplate));
    }

    @Test
    public void aPlugTileOpensTheInstalledPlugAppWithItsTemplate() {
        GameTemplateBean.ModuleDetailBean plug = module("1", "1");
        plug.setPlugName("com.example.reader");
        plug.setPlugId("9");
        plug.setNextTemplet("wallpaper");
        // With plugType 1, the named package must resolve to a launcher activity; without one,
        // nothing starts.
        assertNull("no such app installed: nothing opens", tap(plug));

        ComponentName launcher = new ComponentName("com.example.reader", "com.example.reader.Main");
        // Registers an activity and a MAIN/LAUNCHER filter so the package manager can resolve a
        // launch intent for the package.
        shadowOf(mMain.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mMain.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Intent app = tap(plug);
        assertEquals(launcher, app.getComponent());
        // The plug app receives the plug id and the next template's api and view class name as
        // extras, and is started with NEW_TASK.
        assertEquals("9", app.getStringExtra("VIEWTEMPLET_PLUG_ID"));
        assertEquals("supersubject.wallpaperlist", app.getStringExtra("VIEWTEMPLET_API"));
        assertEquals("AGameWallPaperActivity", app.getStringExtra("VIEWTEMPLET_VIEW_TEMPLET_NAME"));
        assertTrue((app.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void tilesWaitWhileADataPackageIsBeingInstalled() throws Exception {
        // plugStatus is set to INSTALLING through reflection; a tile tap then starts nothing and
        // only toasts the user to wait.
        Field status = WoquPlugsManager.class.getDeclaredField("plugStatus");
        status.setAccessible(true);
        status.set(WoquPlugsManager.getInstance(), PlugStatus.INSTALLING);
        assertNull(tapTile(0));
        assertEquals("数据包正在安装，请稍候", ShadowToast.getTextOfLatestToast());
    }
}
