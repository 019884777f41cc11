/*
 * Runs the bind-phone flow end to end under Robolectric against the backend set up by UserTestEnv.
 * A signed-in user without a phone opens the account page and clicks its phone row. The test then
 * fills the code page that row started for a result and waits for that page to finish. It checks
 * the phone now held by the user helper. Robolectric builds each activity on its own, so the test
 * hands the result back to the account page itself and checks that the page shows the new phone.
 */
package com.evvenix.module.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.module.user.R;
import com.evvenix.module.user.UserTestEnv;
import com.evvenix.module.user.ui.activity.UserAccountActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 41, bind a phone: the account page (slot T.ex11) of a user without a phone opens the code
 * page in "bind" mode, which asks a code (user.getbindphonecode), binds the phone with it
 * (user.bindphone) and returns; the account page then shows the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @BeforeClass
    public static void backend() {
        // Runs once for the class before any setUp, so every test in it talks to the same prepared
        // backend.
        UserTestEnv.backend();
    }

    @Before
    public void setUp() {
        UserTestEnv.start();
        // Signing in after start gives the account page a user; its phone row reads as unbound
        // before the flow, as the first assert checks.
        UserTestEnv.signIn();
    }

    @Test
    public void bindsThePhoneOfTheSignedInUser() {
        Activity host = UserTestEnv.host();
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(host, 11, null);
        // The account page is taken from whatever the host just started, rather than built here,
        // so it receives the intent the external-page call produced.
        UserAccountActivity account = UserTestEnv.follow(host, UserAccountActivity.class);
        assertEquals("未绑定", ((TextView) account.findViewById(R.id.account_phone_tv)).getText().toString());

        account.findViewById(R.id.account_phone_layout).performClick();
        // The intent is kept because receiveResult at the end must be given the same intent the
        // account page started.
        Intent started = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals("bind", started.getStringExtra("from"));
        // Building the code page from the captured intent lets the "from" extra reach it exactly
        // as the app sends it, which is what puts it in bind mode and sets its title.
        ActivityController<GetVertifyCodeActivity> controller =
                Robolectric.buildActivity(GetVertifyCodeActivity.class, started).setup();
        final GetVertifyCodeActivity page = controller.get();
        assertEquals("绑定手机", ((TextView) page.findViewById(R.id.title)).getText().toString());
        ((EditText) page.findViewById(R.id.phone_num)).setText("13911112222");
        page.findViewById(R.id.send_msg).performClick();
        // The send button turning disabled marks that the code request came back and the resend
        // lock started; if it never does, idleUntil yields false and the assert fails.
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return !page.findViewById(R.id.send_msg).isEnabled();
            }
        }));
        ((EditText) page.findViewById(R.id.vertifi_code)).setText("654321");
        page.findViewById(R.id.next).performClick();
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return page.isFinishing();
            }
        }));
        // RESULT_OK plus the phone already stored in the user helper show the bind finished before
        // the account page is told anything.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("13911112222", AppEngine.getInstance().getUserInfoHelper().getUserPhone());

        // The result carries no data intent, so the phone the account page shows afterwards cannot
        // come from result data.
        shadowOf(account).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals("13911112222", ((TextView) account.findViewById(R.id.account_phone_tv)).getText().toString());
    }
}
