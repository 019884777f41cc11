/*
 * Tests the profile step that follows a QQ sign-in. setUp signs out and builds ThirdLoginActivity
 * from a bundle shaped like the one LoginActivity passes: a platform model with openid, token,
 * platform name and nickname, plus the "nickEnable" flag. The first test picks a sex and checks
 * the sign-in, the stored id and a count fetched afterwards. The second sends without a sex and
 * checks that the page stays open and nobody is signed in.
 */
package com.evvenix.module.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evvenix.base.AppEngine;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.R;
import com.evvenix.module.user.UserTestEnv;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 38, the profile step of a QQ/WeChat/Weibo sign-in: LoginActivity opens ThirdLoginActivity
 * with the platform's model when the account needs a profile; with a sex chosen it signs in
 * (user.thirdlogin step 2), stores the user and its counts (user.getugc) and returns RESULT_OK.
 * Without a sex nothing is sent and nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginProfileTest {

    /**
     * Rebuilt by setUp for each test, so the sex radio starts unchecked every time.
     */
    private ThirdLoginActivity mPage;

    @BeforeClass
    public static void backend() {
        UserTestEnv.backend();
    }

    @Before
    public void setUp() {
        UserTestEnv.start();
        // Signing out first lets the isLogin asserts tell a sign-in done by this page apart from
        // earlier state.
        AppEngine.getInstance().getUserInfoHelper().logout();
        ThirdLoginModel model = new ThirdLoginModel();
        model.setOpenid("qq-open-1");
        model.setThird_token("qq-token");
        model.setThird_name("QQ");
        model.setNickname("QQ昵称");
        // As LoginActivity hands it on (onSuccess 101).
        Bundle bundle = new Bundle();
        bundle.putInt("nickEnable", 1);
        bundle.putParcelable("thirdLoginModel", model);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdLoginActivity.class);
        intent.putExtras(bundle);
        // The model goes in as a Parcelable inside the extras bundle, so the page reads it as it
        // would from LoginActivity.
        mPage = Robolectric.buildActivity(ThirdLoginActivity.class, intent).setup().get();
    }

    @Test
    public void profileSignsInAndReturns() {
        // The nickname field starts filled from the model's nickname, before the user types
        // anything.
        assertEquals("QQ昵称", ((EditText) mPage.findViewById(R.id.usernameInput)).getText().toString());
        ((RadioButton) mPage.findViewById(R.id.male_radio)).setChecked(true);
        // Only the sex is set before sending; the nickname stays as prefilled.
        mPage.findViewById(R.id.registerBtn).performClick();
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return mPage.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(mPage).getResultCode());
        assertTrue(AppEngine.getInstance().getUserInfoHelper().isLogin());
        // "10001" is the id the backend returns for this sign-in.
        assertEquals("10001", AppEngine.getInstance().getUserInfoHelper().getUserId());
        // A reply count of "5" shows the counts request ran after the sign-in and its result was
        // stored with the user.
        assertEquals("5", AppEngine.getInstance().getUserInfoHelper().getUserUgc().getUser_reply());
    }

    @Test
    public void withoutSexNothingIsSent() {
        // No radio is checked, since setUp leaves sex unset.
        mPage.findViewById(R.id.registerBtn).performClick();
        // Twenty idle rounds give any request a chance to run; the asserts then show none signed
        // anyone in.
        for (int i = 0; i < 20; i++) {
            UserTestEnv.idle();
        }
        assertEquals("性别没选哦", ShadowToast.getTextOfLatestToast());
        assertFalse(mPage.isFinishing());
        assertFalse(AppEngine.getInstance().getUserInfoHelper().isLogin());
    }
}
