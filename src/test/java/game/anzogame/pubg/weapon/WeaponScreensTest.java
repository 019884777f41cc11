/*
 * Exercises the weapon screens reached from the data tab under Robolectric, against a recording
 * server that each test gets in setUp. These are the catalogue with its category pages, the weapon
 * detail page with its posts, and the comparison list and comparison detail. Two pieces of state
 * outlive a single activity: the static WeaponListActivity.weaponListFragments list and the
 * CompareDataObserverManager singleton. The first is why rows checks that a page belongs to the
 * screen under test, and the second is emptied in tearDown. Lists fill asynchronously, so every
 * read goes through a waitFor that lays the screen out first.
 */
package game.anzogame.pubg.weapon;

import static game.evvenix.pubg.PubgTestSupport.follow;
import static game.evvenix.pubg.PubgTestSupport.layOut;
import static game.evvenix.pubg.PubgTestSupport.openDataTab;
import static game.evvenix.pubg.PubgTestSupport.texts;
import static game.evvenix.pubg.PubgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;

import game.anzogame.pubg.R;
import game.evvenix.pubg.PubgTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Jobs 106-108 from the data tab: the weapon catalogue (item.weaponcategory, item.weaponlist) with
 * its sorting and per-category pages, a weapon's detail page (item.weaponinfo) with its strategy
 * posts (topic.gametopiclist), and the comparison of two picked weapons (item.weaponcompare).
 */
@RunWith(RobolectricTestRunner.class)
public class WeaponScreensTest {

    /**
     * The Recorder for the current test; it is replaced in every setUp, so first/last only see
     * this test's requests.
     */
    private SnsTestSupport.Recorder mServer;

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Before
    public void setUp() throws Exception {
        PubgTestSupport.setUpApp();
        mServer = new SnsTestSupport.Recorder();
        SnsTestSupport.pointAt(mServer.baseUrl());
    }

    @After
    public void tearDown() {
        // The manager is reached through getInstance and outlives this test's activities, so it is
        // emptied before the next test starts.
        CompareDataObserverManager.getInstance().removeAll();
        SnsTestSupport.pointAt(BackendStub.BASE_URL);
        mServer.stop();
    }

    /** The weapon names a category page shows, in order. */
    private static String names(RecyclerView list) {
        // Only the children that are laid out are read, so the result is what the page shows after
        // layOut, not the adapter's whole data.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names.toString();
    }

    /**
     * The list of the screen's own category page, once it shows the given number of weapons (the
     * pages are held in a static list, which holds an earlier screen's pages until this one's arrive).
     */
    private static RecyclerView rows(final Activity screen, final int page, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layOut(screen);
                // Each check guards the next one: the list exists, it has the page, the page's
                // fragment belongs to this screen and not an earlier one, its view is created, and
                // only then are its children counted.
                return WeaponListActivity.weaponListFragments != null
                        && WeaponListActivity.weaponListFragments.size() > page
                        && WeaponListActivity.weaponListFragments.get(page).getActivity() == screen
                        && WeaponListActivity.weaponListFragments.get(page).getView() != null
                        && list(page).getChildCount() == count;
            }
        });
        // Asserted once more after waiting, so a wait that ends early still fails here with the
        // counts.
        assertEquals(count, list(page).getChildCount());
        return list(page);
    }

    private static RecyclerView list(int page) {
        // Precondition: the page's fragment already has its view; callers only reach this after
        // the wait in rows.
        return (RecyclerView) WeaponListActivity.weaponListFragments.get(page).getView().findViewById(R.id.weapon_list);
    }

    private static WeaponListActivity openCatalogue() throws Exception {
        FragmentActivity main = openDataTab();
        main.findViewById(R.id.weapon_entry).performClick();
        return follow(main);
    }

    @Test
    public void catalogueShowsCategoriesSortsAndOpensAWeapon() throws Exception {
        WeaponListActivity screen = openCatalogue();
        // Page 0 is the "all" page; with the default replies it holds four weapons.
        RecyclerView all = rows(screen, 0, 4);
        assertEquals("[全部, 步枪, 狙击枪, 冲锋枪]", texts(screen.findViewById(R.id.tab)).toString());
        assertEquals("[M416, AKM, UMP9, Kar98k]", names(all));
        // The first weapon-list request comes from the all page, with category_id "all".
        assertEquals("all", mServer.first("item.weaponlist").get("params[category_id]"));

        // a figure sorts the page by it, highest first; tapped again, the server's order is back
        RecyclerView figures = (RecyclerView) screen.findViewById(R.id.attri_recycle);
        // Worked order: figure 0 puts Kar98k first ([Kar98k, AKM, M416, UMP9]), and figure 3 puts
        // UMP9 first. Tapping figure 3 again gives back the server's [M416, AKM, UMP9, Kar98k].
        figures.getChildAt(0).performClick();
        layOut(screen);
        assertEquals("[Kar98k, AKM, M416, UMP9]", names(all));
        figures.getChildAt(3).performClick();
        layOut(screen);
        assertEquals("[UMP9, M416, AKM, Kar98k]", names(all));
        figures.getChildAt(3).performClick();
        layOut(screen);
        assertEquals("[M416, AKM, UMP9, Kar98k]", names(all));

        // a category page asks for its own weapons when it is first shown
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Page 2 only asks once it becomes the current item; its request is the last one, with
        // category_id "2".
        rows(screen, 2, 4);
        assertEquals("2", mServer.last("item.weaponlist").get("params[category_id]"));

        // The all list is back in the server's order here, so child 3 is Kar98k and its detail
        // opens with WEAPON_ID "104".
        all.getChildAt(3).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(WeaponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra(WeaponDetailActivity.WEAPON_ID));
    }

    @Test
    public void detailShowsTheWeaponAndItsStrategyPosts() throws Exception {
        WeaponListActivity catalogue = openCatalogue();
        // Child 0 in the server's order is M416, id "101".
        rows(catalogue, 0, 4).getChildAt(0).performClick();
        final WeaponDetailActivity screen = follow(catalogue);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layOut(screen);
                // The posts arrive by their own request, so the wait is on a known post title
                // anywhere in the window.
                return texts(screen.getWindow().getDecorView()).contains("M416配件搭配攻略");
            }
        });
        assertTrue(texts(screen.getWindow().getDecorView()).contains("M416配件搭配攻略"));
        assertEquals("101", mServer.last("item.weaponinfo").get("params[weapon_id]"));
        assertEquals("M416", ((TextView) screen.findViewById(R.id.weapon_name)).getText().toString());
        assertEquals("稳定的全能步枪，可装配多种配件。", ((TextView) screen.findViewById(R.id.weapon_desc)).getText().toString());
        assertEquals("[数据, 评测, 攻略]", texts(screen.findViewById(R.id.tab)).toString());
        Map<String, String> posts = mServer.last("topic.gametopiclist");
        assertEquals("101", posts.get("params[id]"));
        // A weapon's posts are asked with type "25", while a player's use "31"; lastSort "0" is
        // the first request of the list.
        assertEquals("25", posts.get("params[type]"));
        assertEquals("0", posts.get("params[lastSort]"));

        // a post opens its topic page; the compare button the comparison with this weapon
        WeaponDetailStrategyFragment strategy = null;
        // The strategy page is found among the support fragments by type; if more than one
        // matched, the last would win.
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof WeaponDetailStrategyFragment) {
                strategy = (WeaponDetailStrategyFragment) f;
            }
        }
        ListView list = strategy.getListView();
        // A ListView counts header rows as positions, so the first post sits at
        // getHeaderViewsCount(). Its view is built from the adapter directly, so the click needs
        // no layout.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent post = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("201", post.getStringExtra("topic_id"));
        // The compare button passes this weapon's id, "101", to the comparison list.
        screen.findViewById(R.id.compare).performClick();
        Intent compare = shadowOf(screen).getNextStartedActivity();
        assertEquals(WeaponCompareListActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals("101", compare.getStringExtra("weapon_id"));
    }

    @Test
    public void twoPickedWeaponsAreComparedSideBySide() throws Exception {
        FragmentActivity main = openDataTab();
        main.findViewById(R.id.compare_entry).performClick();
        final WeaponCompareListActivity screen = follow(main);
        RecyclerView all = rows(screen, 0, 4);
        View confirm = screen.findViewById(R.id.confirm);
        // The panel on top stays hidden until something is picked.
        assertEquals(View.GONE, screen.findViewById(R.id.compare_view).getVisibility());

        // the first pick goes to the panel on top and leaves the list
        all.getChildAt(0).performClick();
        // After the first pick, M416 sits in the panel and the list shrinks to three. Confirm
        // stays disabled with only one weapon chosen.
        layOut(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.compare_view).getVisibility());
        assertEquals("M416", ((TextView) screen.findViewById(R.id.compare_view).findViewById(R.id.name)).getText().toString());
        assertEquals("[AKM, UMP9, Kar98k]", names(all));
        assertFalse(confirm.isEnabled());
        // the second is marked in the list and lets the comparison start
        all.getChildAt(0).performClick();
        // Child 0 is now AKM; unlike the first pick it stays in the list, is marked selected, and
        // enables confirm.
        layOut(screen);
        assertTrue(all.getChildAt(0).findViewById(R.id.compare_btn).isSelected());
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        final WeaponCompareDetailActivity detail = follow(screen);
        // The comparison is filled by the item.weaponcompare reply, so the test waits until the
        // right-hand name is set.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.right_weapon)).getText().length() > 0;
            }
        });
        Map<String, String> asked = mServer.last("item.weaponcompare");
        // first_id is the panel's weapon (M416, "101") and second_id the one marked in the list
        // (AKM, "102").
        assertEquals("101", asked.get("params[first_id]"));
        assertEquals("102", asked.get("params[second_id]"));
        assertEquals("M416", ((TextView) detail.findViewById(R.id.left_weapon)).getText().toString());
        assertEquals("AKM", ((TextView) detail.findViewById(R.id.right_weapon)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.nested_scroll_view).getVisibility());
    }

    @Test
    public void aComparisonFromTheDetailStartsWithItsWeaponAndLeavesTheCatalogueWhole() throws Exception {
        WeaponListActivity catalogue = openCatalogue();
        RecyclerView all = rows(catalogue, 0, 4);
        all.getChildAt(0).performClick();
        WeaponDetailActivity detail = follow(catalogue);
        detail.findViewById(R.id.compare).performClick();
        // Built from the started intent through a controller, so the test can later take this
        // screen through pause, stop and destroy.
        ActivityController<WeaponCompareListActivity> compare = Robolectric.buildActivity(
                WeaponCompareListActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        final WeaponCompareListActivity screen = compare.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.compare_view).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("M416", ((TextView) screen.findViewById(R.id.compare_view).findViewById(R.id.name)).getText().toString());
        // The weapon that came from the detail page is in the panel, so the list leaves it out:
        // three rows.
        assertEquals("[AKM, UMP9, Kar98k]", names(rows(screen, 0, 3)));

        // closed, the comparison's picks no longer filter the catalogue
        compare.pause().stop().destroy();
        layOut(catalogue);
        assertEquals("[M416, AKM, UMP9, Kar98k]", names(all));
    }

    @Test
    public void aCategoryListWithAnEmptyEntryShowsItsOtherPages() throws Exception {
        // The category data holds 步枪 and a null entry. The tabs still show 全部 before 步枪, so that
        // tab does not come from this list, and the null entry adds no tab.
        mServer.answer("item.weaponcategory", "{\"code\":\"200\",\"data\":[{\"id\":\"1\",\"name\":\"步枪\"},null]}");
        WeaponListActivity screen = openCatalogue();
        rows(screen, 0, 4);
        assertEquals("[全部, 步枪]", texts(screen.findViewById(R.id.tab)).toString());
    }

    @Test
    public void aWeaponPickedBeforeAPageLoadsComesBackThereWhenUnpicked() throws Exception {
        FragmentActivity main = openDataTab();
        main.findViewById(R.id.compare_entry).performClick();
        WeaponCompareListActivity screen = follow(main);
        // M416 is picked on page 0 before page 1 has loaded.
        rows(screen, 0, 4).getChildAt(0).performClick();
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 loads after the pick and already leaves M416 out (three rows). Tapping the panel
        // unpicks it, and page 1 gets it back as a fourth row.
        assertEquals("[AKM, UMP9, Kar98k]", names(rows(screen, 1, 3)));
        screen.findViewById(R.id.compare_view).performClick();
        assertEquals("[M416, AKM, UMP9, Kar98k]", names(rows(screen, 1, 4)));
    }

    @Test
    public void aRecreatedDetailFillsItsDataTabAgain() throws Exception {
        // Opened directly with WEAPON_ID "101".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeaponDetailActivity.class)
                .putExtra(WeaponDetailActivity.WEAPON_ID, "101");
        final ActivityController<WeaponDetailActivity> controller = Robolectric.buildActivity(WeaponDetailActivity.class, intent).setup();
        Callable<Boolean> shown = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layOut(controller.get());
                // The data tab counts as filled once other_info shows any text. controller.get()
                // is read on every call because recreate replaces the activity.
                return !texts(controller.get().findViewById(R.id.other_info)).isEmpty();
            }
        };
        waitFor(shown);
        // as after a rotation: the pages come back from the saved state, and the data loads again
        controller.recreate();
        final WeaponDetailActivity screen = controller.get();
        waitFor(shown);
        // other_info lists label and value in turn: 子弹 then 5.56mm, 射击模式 then 单发/连发.
        assertEquals("[子弹, 5.56mm, 射击模式, 单发/连发]", texts(screen.findViewById(R.id.other_info)).toString());
    }
}
