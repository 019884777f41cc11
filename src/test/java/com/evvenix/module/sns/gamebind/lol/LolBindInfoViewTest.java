package com.evvenix.module.sns.gamebind.lol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.androlua.LuaHelper;
import com.evvenix.base.URLHelper;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.RecordedBackendTest;
import com.evvenix.module.sns.SnsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The LOL card of a user's page: a summoner bound without its uid is searched first (search.user
 * through the app's Lua api), which shows level, area and rank and brings the uid for the hidden
 * score (player.hidescore: fighting power, no score shown as a dash); one bound with its uid
 * loads its profile (player.info) and hidden score directly.
 */
@RunWith(RobolectricTestRunner.class)
public class LolBindInfoViewTest extends RecordedBackendTest {

    @Before
    public void startLua() {
        // The Lua api URL is a static field; this sends the script's posts to the recorder's
        // "lua/" path.
        URLHelper.LUA_API_URL = mServer.baseUrl() + "lua/";
        LuaHelper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static String text(LolBindInfoViewForUserCenter card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static void waitForText(final LolBindInfoViewForUserCenter card, final int id, final String text) {
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(card, id));
            }
        });
    }

    @Test
    public void aSummonerWithoutUidIsSearchedThenScored() {
        // A bare activity only hosts the card.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LolBindInfoViewForUserCenter card = new LolBindInfoViewForUserCenter(activity);
        // An empty uid makes the card search for the summoner first.
        card.load("召唤师一号", "1", "");
        // The fighting power comes from the last call (player.hidescore), so waiting for it covers
        // the whole chain.
        waitForText(card, R.id.lol_bindinfo_zdl, "3580");
        assertEquals("召唤师一号", mServer.last("search.user").get("params[name]"));
        assertEquals("4001", card.getUid());
        assertEquals("30", text(card, R.id.lol_bindinfo_level));
        assertEquals("艾欧尼亚 电信", text(card, R.id.lol_bindinfo_area));
        assertEquals("华贵铂金II/56", text(card, R.id.lol_bindinfo_tier));
        // With no score, the card shows a dash with a space on each side.
        assertEquals(" - ", text(card, R.id.lol_bindinfo_score));
        // A summoner found by search gets no separate profile request.
        assertEquals(0, mServer.count("player.info"));
    }

    @Test
    public void aSummonerWithUidLoadsItsProfile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LolBindInfoViewForUserCenter card = new LolBindInfoViewForUserCenter(activity);
        card.load("召唤师", "1", "4001");
        // The name shows from player.info; the fighting power follows from the hidden score.
        waitForText(card, R.id.lol_bindinfo_name, "召唤师一号");
        waitForText(card, R.id.lol_bindinfo_zdl, "3580");
        assertEquals("4001", mServer.last("player.info").get("params[uid]"));
        assertEquals("华贵铂金II/56", text(card, R.id.lol_bindinfo_tier));
        assertEquals(0, mServer.count("search.user"));
    }
}
