/*
 * Tests the Me tab through MeTabHost, which places UserFragment as the app's Me tab does. setUp
 * signs out and removes any stored QQ account. Each test opens sign-in from the tab's signed-out
 * header, checking request code 801, and keeps the login intent so the result can be handed back.
 * One test signs in by password and checks the tab's rows after the result is delivered. Another
 * checks an empty password and a cancelled QQ sign-in. The last presets a QQ user and checks that
 * it signs in.
 */
package com.evvenix.module.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.module.user.R;
import com.evvenix.module.user.UserTestEnv;
import com.evvenix.module.user.account.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import java.util.HashMap;

/**
 * Jobs 36-38, the Me tab and sign-in: signed out, the tab's header opens the sign-in (slot
 * T.ex0); account and password sign in (user.login, then user.getugc) and the tab shows the user
 * and the texts of its rows. An empty field signs nobody in; a QQ sign-in that the platform
 * cancels signs nobody in, one it completes does (user.isthirdlogin, user.thirdloginbyopenid).
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabLoginTest {

    @BeforeClass
    public static void backend() {
        UserTestEnv.backend();
    }

    @Before
    public void setUp() {
        UserTestEnv.start();
        AppEngine.getInstance().getUserInfoHelper().logout();
        // Without a stored account the QQ sign-in is cancelled, which the cancelled case relies
        // on; the completed case sets one up itself.
        ShareSDK.getPlatform(null, QQ.NAME).removeAccount();
        // The storage permission the platform sign-in asks for, granted as the user grants it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Reads the shown text of a TextView by id, used for the many row checks on the tab.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Set by openLogin and used by receiveResult, which must be given the intent the tab started.
     */
    private Intent mLoginIntent;

    private LoginActivity openLogin(MeTabHost tab) {
        tab.findViewById(R.id.unlogin_header_layout).performClick();
        ShadowActivity.IntentForResult login = shadowOf(tab).getNextStartedActivityForResult();
        // The request code must be the one the tab started sign-in with, or the tab would not
        // treat the handed-back result as a sign-in result.
        assertEquals(801, login.requestCode);
        mLoginIntent = login.intent;
        return Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
    }

    @Test
    public void signInFromTheMeTabShowsTheUser() {
        // Built after setUp signs out, so the tab first shows its signed-out header.
        final MeTabHost tab = Robolectric.buildActivity(MeTabHost.class).setup().get();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.unlogin_header_layout).getVisibility());
        final LoginActivity login = openLogin(tab);
        ((EditText) login.findViewById(R.id.accountInput)).setText("13800138000");
        ((EditText) login.findViewById(R.id.passwordInput)).setText("abc12345");
        login.findViewById(R.id.loginBtn).performClick();
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return login.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("10001", AppEngine.getInstance().getUserInfoHelper().getUserId());

        // The login page's own result intent is passed as the data, as the tab would receive it.
        shadowOf(tab).receiveResult(mLoginIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                // Waits on the nickname, the reply count and the bound game name together, since
                // they are filled by separate requests.
                return "测试玩家".equals(text(tab, R.id.nike_name)) && "5".equals(text(tab, R.id.user_comment_count))
                        && "吃鸡小能手".equals(text(tab, R.id.gamebind_nickname));
            }
        }));
        // After the result the signed-in header is visible in place of the signed-out one.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.login_header_layout).getVisibility());
        assertEquals("7", text(tab, R.id.user_fav_count));
        assertEquals("金币 1280", text(tab, R.id.wallet_title_desc));
        assertEquals("每日签到领金币", text(tab, R.id.task_title_desc));
    }

    @Test
    public void emptyFieldOrCancelledPlatformSignsNobodyIn() {
        MeTabHost tab = Robolectric.buildActivity(MeTabHost.class).setup().get();
        LoginActivity login = openLogin(tab);
        ((EditText) login.findViewById(R.id.accountInput)).setText("13800138000");
        ((EditText) login.findViewById(R.id.passwordInput)).setText("x");
        ((EditText) login.findViewById(R.id.passwordInput)).setText("");
        assertFalse("no password, no sign-in button", login.findViewById(R.id.loginBtn).isEnabled());

        // No QQ account is stored, so the platform sign-in is cancelled.
        login.findViewById(R.id.login_qq).performClick();
        for (int i = 0; i < 20; i++) {
            UserTestEnv.idle();
        }
        // The cancel toast shows, the page stays open and nobody is signed in.
        assertEquals("已取消登录", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(AppEngine.getInstance().getUserInfoHelper().isLogin());
    }

    @Test
    public void completedQqSignInSignsIn() {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("nickname", "QQ昵称");
        // The QQ user is stored before the tab is built so the sign-in finds a completed platform
        // sign-in with this openid, token and nickname.
        ShareSDK.setSignedInUser(QQ.NAME, "qq-open-1", "qq-token", profile);
        MeTabHost tab = Robolectric.buildActivity(MeTabHost.class).setup().get();
        final LoginActivity login = openLogin(tab);
        login.findViewById(R.id.login_qq).performClick();
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return login.isFinishing();
            }
        }));
        // This sign-in by openid needs no profile step, so the login page itself finishes with
        // RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(AppEngine.getInstance().getUserInfoHelper().isLogin());
    }
}
