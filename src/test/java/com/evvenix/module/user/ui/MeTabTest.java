/*
 * Robolectric tests for the Me tab host, built directly rather than through a route. One test
 * checks the signed-out header and the other the signed-in tab. The signed-in tab fills from
 * several separate requests, so a single poll waits for one value from each before checking the
 * rest. It then clicks the avatar, VIP and role rows and reads each started Intent back through
 * next().
 */
package com.evvenix.module.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.module.user.R;
import com.evvenix.module.user.UserTestEnv;
import com.evvenix.module.user.ui.activity.GameBindActivity;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.module.user.ui.activity.VipIntroduceActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 36, the Me tab: signed out it shows the sign-in header; signed in it shows the user
 * (user.getuserinfo), the counts (user.getugc), the texts of the wallet (wallet.gettitle), task
 * (task.getdesc) and live (liveshowtogether.getliveshowuserfoucscount) rows and the bound role
 * (user.getgamebindinfo); the avatar, the VIP row and the role card open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @BeforeClass
    public static void backend() {
        UserTestEnv.backend();
    }

    @Before
    public void setUp() {
        // Only the environment is started per test; signing in is left to each test so the
        // signed-out case can log out instead.
        UserTestEnv.start();
    }

    private static String text(MeTabHost tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void signedOutShowsTheSignInHeader() {
        // Logs out before the tab is built, so its creation sees no user.
        AppEngine.getInstance().getUserInfoHelper().logout();
        MeTabHost tab = Robolectric.buildActivity(MeTabHost.class).setup().get();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.unlogin_header_layout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.login_header_layout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.game_bindinfo_layout).getVisibility());
    }

    @Test
    public void signedInShowsTheUserAndItsRows() {
        UserTestEnv.signIn();
        final MeTabHost tab = Robolectric.buildActivity(MeTabHost.class).setup().get();
        // The counts, role, task, live, wallet and VIP texts come from different requests, so one
        // condition waits for all of them.
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return "5".equals(text(tab, R.id.user_comment_count)) && "34".equals(text(tab, R.id.user_fans))
                        && "吃鸡小能手".equals(text(tab, R.id.gamebind_nickname))
                        && "每日签到领金币".equals(text(tab, R.id.task_title_desc))
                        && "3".equals(text(tab, R.id.user_video_live_count))
                        && "金币 1280".equals(text(tab, R.id.wallet_title_desc))
                        && "开通会员享专属特权".equals(text(tab, R.id.associator_title_desc));
            }
        }));
        // Checked after the wait, when the user's own info and the counts are already shown.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.login_header_layout).getVisibility());
        assertEquals("测试玩家", text(tab, R.id.nike_name));
        assertEquals("7", text(tab, R.id.user_fav_count));
        assertEquals("亚服一区", text(tab, R.id.gamebind_serverarea));

        tab.findViewById(R.id.avatar_user).performClick();
        assertEquals(UserInfoActivity.class.getName(), next(tab));
        tab.findViewById(R.id.associator_layout).performClick();
        assertEquals(VipIntroduceActivity.class.getName(), next(tab));
        tab.findViewById(R.id.game_bind_layout).performClick();
        assertEquals(GameBindActivity.class.getName(), next(tab));
        // The game row passes its page through a url extra, which must be an https game page
        // carrying the user id as a query parameter.
        tab.findViewById(R.id.game_layout).performClick();
        String game = shadowOf(tab).getNextStartedActivity().getStringExtra("url");
        assertTrue(game, game.startsWith("https://game.") && game.contains("?userId="));
    }

    /**
     * Consumes the oldest started Intent not yet read, returning null when there is none so the
     * caller's assertEquals reports a mismatch instead of throwing.
     */
    private static String next(MeTabHost tab) {
        Intent started = shadowOf(tab).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }
}
