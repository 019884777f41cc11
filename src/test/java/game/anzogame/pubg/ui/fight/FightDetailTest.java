package game.anzogame.pubg.ui.fight;

import static game.evvenix.pubg.PubgTestSupport.follow;
import static game.evvenix.pubg.PubgTestSupport.texts;
import static game.evvenix.pubg.PubgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;

import game.anzogame.pubg.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void matchDetailThenItsKillList() throws Exception {
        // as the player page's match row starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FightDetailActivity.class)
                .putExtra("match_id", "m1000").putExtra("pubg_name", "Ace_Player")
                .putExtra("rating", "2345").putExtra("change_rating", "-12");
        // rating and change_rating come from the intent, not from record.detailinfo.
        final FightDetailActivity detail = Robolectric.buildActivity(FightDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // "7" comes only from the loaded detail, so waiting on it means the other fields
                // are filled too.
                return "7".equals(text(detail, R.id.kill_times));
            }
        });
        assertEquals("Ace_Player", text(detail, R.id.steam_name));
        assertEquals("四排(亚服)", text(detail, R.id.mode_server));
        // The change is shown as the intent gave it, sign included.
        assertEquals("-12", text(detail, R.id.change_rating));
        assertEquals("812", text(detail, R.id.damage));

        detail.findViewById(R.id.check_kill_list).performClick();
        final KillListActivity kills = follow(detail);
        // The kill list asks record.killinfo for the same match id that the detail was opened
        // with.
        assertEquals("m1000", kills.getIntent().getStringExtra("match_id"));
        final LinearLayout killList = (LinearLayout) kills.findViewById(R.id.kill_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return killList.getChildCount() == 2;
            }
        });
        // Each kill row holds a two-digit index, the time, the victim, his place, the weapon and
        // the distance.
        assertEquals("[01, 02:15, Enemy_One, （第87名）, M416, (45m)]", texts(killList.getChildAt(0)).toString());
        assertEquals("[02, 27:02, Enemy_Two, （第2名）, Kar98k, (212m)]", texts(killList.getChildAt(1)).toString());
        // nobody killed the player: the tip stands in for the killer row
        assertEquals(View.VISIBLE, kills.findViewById(R.id.no_killed_tips).getVisibility());
        // The killer row is gone, not just empty, while the tip shows.
        assertEquals(View.GONE, kills.findViewById(R.id.killed_list).getVisibility());
    }
}
