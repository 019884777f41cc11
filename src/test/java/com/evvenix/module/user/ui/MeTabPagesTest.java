/*
 * Drives the Me tab's fans list and VIP pages through the engine's topic helper under Robolectric.
 * Each test gets a host activity from UserTestEnv and asks the topic helper to open a numbered
 * page. It then follows the start request to the created activity and idles until the page's
 * loaded content is there. The backend starts once for the class. UserTestEnv.start runs before
 * each test, and sign-in is done inside the tests that need it.
 */
package com.evvenix.module.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.module.user.R;
import com.evvenix.module.user.UserTestEnv;
import com.evvenix.module.user.ui.activity.UserFanAndAttentionActivity;
import com.evvenix.module.user.ui.activity.VipIntroduceActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 36, pages the Me tab's rows open through the slots: the fans list (T.in4, user.myfans) and
 * the VIP page (T.ex19, vip.info), whose button opens the purchase for a signed-in user and the
 * sign-in otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabPagesTest {

    @BeforeClass
    public static void backend() {
        // Started once for the whole class, so every test's page loads reach the same backend.
        UserTestEnv.backend();
    }

    @Before
    public void setUp() {
        // Runs before each test, so each test begins from the environment UserTestEnv.start
        // prepares.
        UserTestEnv.start();
    }

    @Test
    public void fansListShowsTheUsersFans() {
        // The fans page is opened for a signed-in user, with the user id and isMyFans passed in
        // the bundle.
        UserTestEnv.signIn();
        Activity host = UserTestEnv.host();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", "10001");
        bundle.putBoolean("isMyFans", true);
        // Internal page 4 is asked for on the host; follow then gives the activity the host was
        // asked to start, typed as the expected class.
        AppEngine.getInstance().getTopicHelper().gotoPage(host, 4, bundle);
        UserFanAndAttentionActivity page = UserTestEnv.follow(host, UserFanAndAttentionActivity.class);
        final ListView list = (ListView) page.findViewById(R.id.user_list);
        // The list fills only after the backend answers, so the test idles until exactly two rows
        // are present; assertTrue fails if idleUntil gives false.
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() == 2;
            }
        }));
        // The first item is compared with a plain string, so the adapter's items equal the fans'
        // names.
        assertEquals("粉丝一号", list.getAdapter().getItem(0));
        assertEquals("粉丝", page.getTitle().toString());
    }

    @Test
    public void vipPageShowsTheStateAndAsksSignInFirst() {
        // Logged out first, so the first VIP page is the signed-out one; external page 19 is
        // opened with no bundle.
        AppEngine.getInstance().getUserInfoHelper().logout();
        Activity host = UserTestEnv.host();
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(host, 19, null);
        VipIntroduceActivity page = UserTestEnv.follow(host, VipIntroduceActivity.class);
        // Checked with no idling, so the signed-out text must already be set when the page is
        // created.
        assertEquals("登录后开通会员", ((TextView) page.findViewById(R.id.vip_introduce_state)).getText().toString());

        // After signing in, a fresh host opens a second VIP page rather than reusing the first.
        UserTestEnv.signIn();
        host = UserTestEnv.host();
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(host, 19, null);
        final VipIntroduceActivity signedIn = UserTestEnv.follow(host, VipIntroduceActivity.class);
        // The member state arrives with a backend answer, so the test idles until the label shows
        // the non-member text.
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return "您还不是会员".equals(((TextView) signedIn.findViewById(R.id.vip_introduce_state)).getText().toString());
            }
        }));
    }
}
