/*
 * Opens the match detail page and its kill list under Robolectric, reading the shown TextViews
 * once the shared BackendStub's answers are bound. Pages start with the extras the player page
 * puts on its intent, and the kill list is reached by clicking through, so its extras are the ones
 * detail passes on. openWithoutData points the app at a recorder whose answer has no data object,
 * waits until that answer is shown, then restores the stub's base URL before returning. The share
 * tests grant read and write storage permissions before clicking share.
 */
package game.anzogame.pubg.ui.fight;

import static game.evvenix.pubg.PubgTestSupport.follow;
import static game.evvenix.pubg.PubgTestSupport.texts;
import static game.evvenix.pubg.PubgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.share.ShareBottomDialog;
import com.evvenix.support.lib.pullToRefresh.recycle.LoadStatusView;

import game.anzogame.pubg.R;
import game.evvenix.pubg.PubgTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Jobs 103 and 104: a match of the player's latest matches opens its detail (record.detailinfo),
 * whose kill-list button opens the match's kills and the player's killer (record.killinfo).
 */
@RunWith(RobolectricTestRunner.class)
public class FightDetailTest {

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    private static String text(android.app.Activity page, int id) {
        // Casts to TextView, so an id naming another kind of view throws ClassCastException.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void matchDetailThenItsKillList() throws Exception {
        // as the player page's match row starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FightDetailActivity.class)
                .putExtra("match_id", "m1000").putExtra("pubg_name", "Ace_Player")
                .putExtra("rating", "2345").putExtra("change_rating", "-12");
        final FightDetailActivity detail = Robolectric.buildActivity(FightDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // kill_times reading 7 is the sign that the record.detailinfo answer is bound; the
                // other fields are checked only after it.
                return "7".equals(text(detail, R.id.kill_times));
            }
        });
        assertEquals("Ace_Player", text(detail, R.id.steam_name));
        assertEquals("四排(亚服)", text(detail, R.id.mode_server));
        // Matches the change_rating extra the intent carried, -12.
        assertEquals("-12", text(detail, R.id.change_rating));
        assertEquals("812", text(detail, R.id.damage));

        detail.findViewById(R.id.check_kill_list).performClick();
        // follow gives the activity the click started, and its match_id shows that the detail page
        // passed its own on.
        final KillListActivity kills = follow(detail);
        assertEquals("m1000", kills.getIntent().getStringExtra("match_id"));
        final LinearLayout killList = (LinearLayout) kills.findViewById(R.id.kill_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly two kill rows, so rows still being added do not fail the
                // checks below.
                return killList.getChildCount() == 2;
            }
        });
        // Each row is compared as the full list of its texts in view order, so a field that moves,
        // drops out or is added fails the match.
        assertEquals("[01, 02:15, Enemy_One, （第87名）, M416, (45m)]", texts(killList.getChildAt(0)).toString());
        assertEquals("[02, 27:02, Enemy_Two, （第2名）, Kar98k, (212m)]", texts(killList.getChildAt(1)).toString());
        // nobody killed the player: the tip stands in for the killer row
        assertEquals(View.VISIBLE, kills.findViewById(R.id.no_killed_tips).getVisibility());
        assertEquals(View.GONE, kills.findViewById(R.id.killed_list).getVisibility());
    }

    /** A match page whose answer holds no data object, once that answer has been shown. */
    private static <T extends Activity> T openWithoutData(Class<T> cls, final String api) throws Exception {
        final SnsTestSupport.Recorder server = new SnsTestSupport.Recorder();
        // The answer carries only code 200, so the page gets a successful reply with no data
        // object.
        server.answer(api, "{\"code\":\"200\"}");
        SnsTestSupport.pointAt(server.baseUrl());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                    .putExtra("match_id", "m1000").putExtra("pubg_name", "Ace_Player");
            final T page = Robolectric.buildActivity(cls, intent).setup().get();
            final LoadStatusView status = (LoadStatusView) page.findViewById(R.id.load_status_view);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Both conditions are needed: the count shows the recorder was asked exactly
                    // once, and the detached loading view shows that answer was handled rather
                    // than still pending.
                    return server.count(api) == 1 && status.getLoadingView().getParent() == null;
                }
            });
            return page;
        } finally {
            // Runs before the page reaches the caller, so whatever the caller does next goes to
            // BackendStub, not to the stopped recorder.
            SnsTestSupport.pointAt(BackendStub.BASE_URL);
            server.stop();
        }
    }

    @Test
    public void aMatchWithoutDetailOpensNoSharePanel() throws Exception {
        FightDetailActivity detail = openWithoutData(FightDetailActivity.class, "record.detailinfo");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.share).performClick();
        // Idles the app so any dialog the click would open has been posted before the check.
        PubgTestSupport.idle();
        // With no detail data, the share click opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void killsWithoutDataAreSharedAsTheyShow() throws Exception {
        KillListActivity kills = openWithoutData(KillListActivity.class, "record.killinfo");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        kills.findViewById(R.id.share).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Unlike the detail page, the kill list opens its share panel even without data.
                return ShadowDialog.getLatestDialog() instanceof ShareBottomDialog;
            }
        });
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_list);
        // Clicks the first share target through the grid's own item click, using a view built by
        // its adapter for position 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The first target ends in this toast rather than in a share.
        assertEquals("未安装微信客户端，无法分享", ShadowToast.getTextOfLatestToast());
    }
}
