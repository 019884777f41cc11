/*
 * Tests the forgot-password chain: the code page is opened through the host, a phone and a
 * six-character code are submitted, and the reset page is built from the intent the code page
 * started. One test follows the path to RESULT_OK and the reset toast. The other checks that a
 * short phone, a short code and two different passwords each stop their step. No user is signed in
 * here, unlike the bind and VIP tests.
 */
package com.evvenix.module.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evvenix.base.AppEngine;
import com.evvenix.module.user.R;
import com.evvenix.module.user.UserTestEnv;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 40, forgot password: the code page (slot T.ex22) asks a code for the phone
 * (user.findmypsw), checks it (user.verifyfindpwdcode) and opens ResetPwdActivity with phone and
 * code, which sets the new password (user.resetpswbycode) and returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @BeforeClass
    public static void backend() {
        UserTestEnv.backend();
    }

    @Before
    public void setUp() {
        UserTestEnv.start();
    }

    /**
     * Shared by both tests so each starts from a fresh code page reached the way the app reaches
     * it.
     */
    private GetVertifyCodeActivity openCodePage() {
        Activity host = UserTestEnv.host();
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(host, 22, null);
        return UserTestEnv.follow(host, GetVertifyCodeActivity.class);
    }

    @Test
    public void codeThenNewPasswordResetsIt() {
        GetVertifyCodeActivity page = openCodePage();
        ((EditText) page.findViewById(R.id.phone_num)).setText("13800138000");
        page.findViewById(R.id.send_msg).performClick();
        // Waits on the sent-code toast rather than the button, so the next line can check the
        // resend lock as a separate fact.
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return "验证码已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertFalse("the resend lock runs", page.findViewById(R.id.send_msg).isEnabled());

        ((EditText) page.findViewById(R.id.vertifi_code)).setText("123456");
        page.findViewById(R.id.next).performClick();
        // A one-element array because the anonymous Condition can capture only final locals;
        // holds() writes the found intent into it for use after the wait.
        final Intent[] next = new Intent[1];
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                // getNextStartedActivity removes the entry it returns, so the intent has to be
                // stored at the moment it is found rather than read again later.
                next[0] = shadowOf(page).getNextStartedActivity();
                return next[0] != null;
            }
        }));
        assertEquals(ResetPwdActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("13800138000", next[0].getStringExtra("phone"));
        assertEquals("123456", next[0].getStringExtra("code"));

        // The reset page is built from the exact intent the code page produced, so its phone and
        // code extras are the ones asserted just above.
        final ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, next[0]).setup().get();
        ((EditText) reset.findViewById(R.id.password_new)).setText("abc12345");
        ((EditText) reset.findViewById(R.id.password_new_again)).setText("abc12345");
        reset.findViewById(R.id.submitBtn).performClick();
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return reset.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badFormsSendNothing() {
        GetVertifyCodeActivity page = openCodePage();
        ((EditText) page.findViewById(R.id.phone_num)).setText("12345");
        page.findViewById(R.id.send_msg).performClick();
        // Checked right after the click without idling; the bad phone is rejected on the spot,
        // before any request.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.phone_num)).setText("13800138000");
        ((EditText) page.findViewById(R.id.vertifi_code)).setText("123");
        // Three characters keep the next button disabled, while the six-character code in the
        // other test enables it.
        assertFalse("a code must have 6 characters", page.findViewById(R.id.next).isEnabled());

        // The reset page is built directly with valid extras so that the password mismatch is the
        // only thing under test.
        Intent intent = new Intent(page, ResetPwdActivity.class);
        intent.putExtra("phone", "13800138000");
        intent.putExtra("code", "123456");
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.password_new)).setText("abc12345");
        ((EditText) reset.findViewById(R.id.password_new_again)).setText("abc99999");
        reset.findViewById(R.id.submitBtn).performClick();
        // A fixed 20 idle rounds instead of idleUntil, since the expected outcome is that nothing
        // happens and there is no state change to wait for.
        for (int i = 0; i < 20; i++) {
            UserTestEnv.idle();
        }
        // String.valueOf turns the CharSequence error into a string, and a null error into "null",
        // so the compare fails cleanly when no error was set.
        assertEquals("两次输入的密码不同", String.valueOf(((EditText) reset.findViewById(R.id.password_new_again)).getError()));
        assertFalse(reset.isFinishing());
        // A null result intent shows the page never set a result after the rejected submit.
        assertNull(shadowOf(reset).getResultIntent());
    }
}
