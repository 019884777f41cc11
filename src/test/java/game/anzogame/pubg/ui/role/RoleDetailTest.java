/*
 * Drives the player page under Robolectric and checks both what it renders and what it asked a
 * recording server for. Each test either opens the page from the data tab's first player row or
 * builds it directly with id "11" and type "31". It then waits until the plan list is laid out and
 * reads the texts of the rows. setUp gives every test a fresh Recorder and points SnsTestSupport
 * at it, and tearDown points it back at the shared backend before stopping the Recorder. A test
 * that needs a different reply registers it with answer before opening the page.
 */
package game.anzogame.pubg.ui.role;

import static game.evvenix.pubg.PubgTestSupport.follow;
import static game.evvenix.pubg.PubgTestSupport.layOut;
import static game.evvenix.pubg.PubgTestSupport.openDataTab;
import static game.evvenix.pubg.PubgTestSupport.texts;
import static game.evvenix.pubg.PubgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.support.lib.pullToRefresh.recycle.LoadStatusView;

import game.anzogame.pubg.R;
import game.anzogame.pubg.weapon.WeaponDetailActivity;
import game.evvenix.pubg.PubgTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Job 105, a well-known player's page: the data tab's player row opens it; its plan tab shows the
 * player's weapon plans from record.roledetail (one numbered plan a row, the chosen kind's items,
 * the tips under the list), a weapon opens its detail page, and the strategy tab asks for the
 * player's posts by his id and type.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleDetailTest {

    /**
     * The Recorder for the current test; it is replaced in every setUp, so first/last only see
     * this test's requests and answer only changes this test's replies.
     */
    private SnsTestSupport.Recorder mServer;

    @BeforeClass
    public static void startBackend() {
        // Started once for the class; its BASE_URL is what tearDown restores between tests.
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
        // The shared backend's URL is restored before the Recorder stops, so a request sent after
        // this test never goes to a stopped server.
        SnsTestSupport.pointAt(BackendStub.BASE_URL);
        mServer.stop();
    }

    /**
     * Joins the title layout's texts, in list form, with the row's description, e.g. "[M416，,
     * Kar98k]" + "一把步枪配一把狙击枪，远近都能打。". One assert then covers both the names and the description of
     * the kind now chosen; every name but the last keeps its "，" separator.
     */
    private static String labels(View row) {
        return texts(row.findViewById(R.id.weaponTitleLayout)).toString()
                + ((TextView) row.findViewById(R.id.contentText)).getText();
    }

    @Test
    public void playerRowOpensHisWeaponPlansAndStrategyPosts() throws Exception {
        final FragmentActivity main = openDataTab();
        // The role list is filled from the server after the tab opens, so the click waits until at
        // least one row exists.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LinearLayout) main.findViewById(R.id.role_list)).getChildCount() > 0;
            }
        });
        ((LinearLayout) main.findViewById(R.id.role_list)).getChildAt(0).performClick();
        final RoleDetailActivity page = follow(main);
        assertEquals("老司机", ((TextView) page.findViewById(R.id.titleText)).getText().toString());
        assertEquals("职业选手，擅长中远距离对枪。", ((TextView) page.findViewById(R.id.contentText)).getText().toString());

        final RecyclerView plans = (RecyclerView) page.findViewById(R.id.list);
        // Three children are expected: two numbered plan rows, then the tips row. layOut runs in
        // every check because a RecyclerView only creates its children during layout.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layOut(page);
                return plans.getChildCount() == 3;
            }
        });
        // The page asks record.roledetail with the clicked player's role id, "11".
        assertEquals("11", mServer.last("record.roledetail").get("params[role_id]"));
        View first = plans.getChildAt(0);
        assertEquals("方案一", ((TextView) first.findViewById(R.id.programTitle)).getText().toString());
        assertEquals("[M416，, Kar98k]一把步枪配一把狙击枪，远近都能打。", labels(first));
        assertEquals("方案二", ((TextView) plans.getChildAt(1).findViewById(R.id.programTitle)).getText().toString());
        assertEquals("[跳伞选择偏僻区域，先发育再进圈。]", texts(plans.getChildAt(2)).toString());

        // the second kind of the first plan: its weapon in place of the main ones
        first.findViewById(R.id.pistolLayout).performClick();
        // The tap switched the first plan to its second kind; the list must be laid out again
        // before the rows show the new items.
        layOut(page);
        assertEquals("[UMP9]冲锋枪用于近战。", labels(plans.getChildAt(0)));
        assertEquals("[AKM]高伤害步枪。", labels(plans.getChildAt(1)));
        ((android.view.ViewGroup) plans.getChildAt(0).findViewById(R.id.weaponTitleLayout)).getChildAt(0).performClick();
        // Tapping the first weapon of the title layout started WeaponDetailActivity, with that
        // weapon's id as a string extra ("103" for UMP9 here).
        Intent weapon = shadowOf(page).getNextStartedActivity();
        assertEquals(WeaponDetailActivity.class.getName(), weapon.getComponent().getClassName());
        assertEquals("103", weapon.getStringExtra("weapon_id"));

        // the strategy tab: the player's posts
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layOut(page);
                // The posts come from a request of their own, so the test waits for a known post
                // title anywhere in the window rather than for the plan list.
                return texts(page.getWindow().getDecorView()).contains("M416配件搭配攻略");
            }
        });
        assertTrue(texts(page.getWindow().getDecorView()).contains("M416配件搭配攻略"));
        Map<String, String> posts = mServer.last("topic.gametopiclist");
        assertEquals("11", posts.get("params[id]"));
        // The posts request reuses the player's id and type: params[id] "11" and params[type]
        // "31".
        assertEquals("31", posts.get("params[type]"));
        assertTrue(texts(page.findViewById(R.id.tabLayout)).containsAll(java.util.Arrays.asList("方案", "攻略")));
    }

    private static RoleDetailActivity openPlayer() {
        // Builds the page without the data tab, with the same id "11" and type "31". setup runs it
        // through resume, so the request is already on its way when this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleDetailActivity.class)
                .putExtra(RoleDetailActivityKt.ROLE_ID_KEY, "11").putExtra(RoleDetailActivityKt.ROLE_TYPE_KEY, "31");
        return Robolectric.buildActivity(RoleDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aPlanWeaponWithoutANameGetsNoLabel() throws Exception {
        // The second main weapon has no name. The row then shows only "M416，": the first name
        // keeps its separator and the nameless weapon adds nothing.
        mServer.answer("record.roledetail", "{\"code\":\"200\",\"character\":{\"programme\":[{\"mainWeapon\":"
                + "[{\"id\":\"101\",\"name\":\"M416\"},{\"id\":\"104\"}],\"mainWeaponDes\":\"远近都能打。\"}]}}");
        final RoleDetailActivity page = openPlayer();
        final RecyclerView plans = (RecyclerView) page.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layOut(page);
                // Two children: the single plan and the tips row after it.
                return plans.getChildCount() == 2;
            }
        });
        assertEquals("[M416，]远近都能打。", labels(plans.getChildAt(0)));
    }

    @Test
    public void aPlayerAnsweredWithNothingShowsTheFailedState() throws Exception {
        // A literal JSON null as the whole body; the page is expected to end in LoadStatusView's
        // failed state.
        mServer.answer("record.roledetail", "null");
        final RoleDetailActivity page = openPlayer();
        final Callable<Boolean> failed = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layOut(page);
                LoadStatusView status = (LoadStatusView) page.findViewById(R.id.statusView);
                // The failed state counts as shown once the failed view hangs directly under the
                // status view. status is checked for null because findViewById gives null while
                // the view is not in the layout.
                return status != null && status.getFailedView().getParent() == status;
            }
        };
        waitFor(failed);
        // Asserted directly after waiting, so the outcome does not rest on how waitFor ends.
        assertTrue(failed.call());
    }
}
