/*
 * Tests phone registration in two parts. The first follows the sign-in screen's register link
 * through sending and entering a code, and checks the extras of the form intent it produces. The
 * others work on a form page that setUp builds directly with those same extras, and vary only the
 * password. setUp signs the user out first, so every isLogin check starts from false.
 */
package com.evvenix.module.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evvenix.base.AppEngine;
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
 * Job 39, register by phone: the sign-in screen's register link opens RegisterActivity, which
 * asks a code for the phone (user.getregistcode) and checks it (user.verifycode4regist), then
 * opens FillInfoActivity (mode 0) with the verified phone and code; nickname, sex and password register the account
 * (user.register), sign it in with its counts (user.getugc) and return RESULT_OK. A bad password
 * registers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFillInfoTest {

    /**
     * Built fresh by setUp before each test; the register-link test does not use it.
     */
    private FillInfoActivity mPage;

    @BeforeClass
    public static void backend() {
        UserTestEnv.backend();
    }

    @Before
    public void setUp() {
        UserTestEnv.start();
        // Logging out before building the form makes the isLogin asserts depend only on what the
        // form does.
        AppEngine.getInstance().getUserInfoHelper().logout();
        // As RegisterActivity.gotoFillInfo starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillInfoActivity.class);
        // Mode 0 with a phone and code matches what the register-link test asserts on the form
        // intent, so the form tests can skip the code steps.
        intent.putExtra("mode", 0);
        intent.putExtra("phone", "13900139000");
        intent.putExtra("code", "112233");
        // Nickname and female sex are filled here for every form test, leaving the password as the
        // only input the tests change.
        mPage = Robolectric.buildActivity(FillInfoActivity.class, intent).setup().get();
        ((EditText) mPage.findViewById(R.id.usernameInput)).setText("新玩家");
        ((RadioButton) mPage.findViewById(R.id.female_radio)).setChecked(true);
    }

    @Test
    public void signInScreensRegisterLinkVerifiesThePhoneThenOpensTheForm() {
        Activity host = UserTestEnv.host();
        // The user is signed out, so this slot lands on the sign-in screen.
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(host, 0, null);
        LoginActivity login = UserTestEnv.follow(host, LoginActivity.class);
        login.findViewById(R.id.regestAccount).performClick();
        // The register screen is started for a result; its intent is reused so the screen is built
        // as the app would start it.
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
        ((EditText) register.findViewById(R.id.phone_num)).setText("13900139000");
        register.findViewById(R.id.send_msg).performClick();
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return "验证码已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        ((EditText) register.findViewById(R.id.vertifi_code)).setText("112233");
        register.findViewById(R.id.nextStep).performClick();
        final Intent[] form = new Intent[1];
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                // (the started list may still hold the register screen's own intent)
                Intent next = shadowOf(register).getNextStartedActivity();
                // Each poll removes one started entry, so entries for other activities are thrown
                // away while the loop keeps looking for the form.
                if (next != null && FillInfoActivity.class.getName().equals(next.getComponent().getClassName())) {
                    form[0] = next;
                }
                return form[0] != null;
            }
        }));
        assertEquals(FillInfoActivity.class.getName(), form[0].getComponent().getClassName());
        // A default of -1 makes a missing mode extra fail instead of passing as 0.
        assertEquals(0, form[0].getIntExtra("mode", -1));
        assertEquals("13900139000", form[0].getStringExtra("phone"));
        assertEquals("112233", form[0].getStringExtra("code"));
    }

    @Test
    public void registersAndSignsIn() {
        ((EditText) mPage.findViewById(R.id.passwordInput)).setText("abc12345");
        // The password "abc12345" is eight characters, inside the range the short-password test's
        // error names.
        mPage.findViewById(R.id.registerBtn).performClick();
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return mPage.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(mPage).getResultCode());
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(AppEngine.getInstance().getUserInfoHelper().isLogin());
        // The id the backend gives the new account; it differs from the "10001" signed in by the
        // other tests, so the assert shows the new account is the one signed in.
        assertEquals("10002", AppEngine.getInstance().getUserInfoHelper().getUserId());
        // The result intent carries the same id under "user_id", so whoever started the form gets
        // the new account id back.
        assertEquals("10002", shadowOf(mPage).getResultIntent().getStringExtra("user_id"));
    }

    @Test
    public void aShortPasswordRegistersNothing() {
        EditText password = (EditText) mPage.findViewById(R.id.passwordInput);
        // Three characters is below the 6 to 20 the expected error text names.
        password.setText("abc");
        mPage.findViewById(R.id.registerBtn).performClick();
        for (int i = 0; i < 20; i++) {
            UserTestEnv.idle();
        }
        // The error sits on the password field itself, and the page stays open and signs no one
        // in.
        assertEquals("请输入6~20位密码，数字或字母", String.valueOf(password.getError()));
        assertFalse(mPage.isFinishing());
        assertFalse(AppEngine.getInstance().getUserInfoHelper().isLogin());
    }
}
