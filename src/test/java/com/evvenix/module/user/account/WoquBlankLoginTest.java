/*
 * Tests the silent sign-in screen under Robolectric. The shared user environment is set up once
 * per class, and each test then restarts it and signs a user in before building the screen. The
 * first test resolves the action through the package manager and launches the screen with a JSON
 * request carrying an app key. It then idles until the screen finishes and parses the JSON result.
 * The second test calls the error callback directly and expects a cancelled result.
 */
package com.evvenix.module.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.evvenix.module.user.UserTestEnv;
import com.evvenix.support.component.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Job 48, the reader plug-in's silent sign-in: the plug-in starts the action
 * "<package>.com.evvenix.module.user.account.WoquBlankLoginActivity" with its app key; for a
 * signed-in user the screen fetches the open id (opensdk.getopenid) and returns it with the
 * profile fields the key may read.
 */
@RunWith(RobolectricTestRunner.class)
public class WoquBlankLoginTest {

    /**
     * Runs once per class, before any setUp, so the backend exists when start() and signIn() run
     * for each test.
     */
    @BeforeClass
    public static void backend() {
        UserTestEnv.backend();
    }

    @Before
    public void setUp() {
        UserTestEnv.start();
        // Both tests need a signed-in user before the activity is built, so this runs ahead of
        // every test.
        UserTestEnv.signIn();
    }

    @Test
    public void signedInUserGetsTheOpenId() throws Exception {
        Intent intent = new Intent("com.evvenix.jdqs.com.evvenix.module.user.account.WoquBlankLoginActivity");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setPackage limits resolution to the app's own package, so exactly one match proves the
        // action maps to this activity and no other.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        assertEquals(WoquBlankLoginActivity.class.getName(), found.get(0).activityInfo.name);
        // The explicit class is set only after resolution has been checked, so the launch goes to
        // the activity that was just resolved.
        intent.setClassName(RuntimeEnvironment.getApplication(), WoquBlankLoginActivity.class.getName());
        intent.putExtra("SDKRequestObject", "{\"appKey\":\"reader\"}");

        // setup() takes the screen through create, start and resume. The open id request completes
        // later, so the test idles until the screen finishes, and it fails if idleUntil returns
        // false.
        final Activity screen = Robolectric.buildActivity(WoquBlankLoginActivity.class, intent).setup().get();
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return screen.isFinishing();
            }
        }));

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The answer travels as a JSON string in the SDKResponseObject extra, and code "0" marks
        // success.
        JSONObject answer = new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("SDKResponseObject"));
        assertEquals("0", answer.getString("code"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("open-10001", data.getString("appOpenID"));
        assertEquals("测试玩家", data.getString("nickName"));
        assertEquals(1, data.getInt("gender"));
        // The user has a phone, but the answer leaves it out, which shows the data was filtered to
        // the fields the key may read.
        assertTrue("only the allowed fields", !data.has("phone"));
    }

    @Test
    public void aFailedOpenIdRequestCancelsTheSignIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WoquBlankLoginActivity.class);
        intent.putExtra("SDKRequestObject", "{\"appKey\":\"reader\"}");
        WoquBlankLoginActivity screen = Robolectric.buildActivity(WoquBlankLoginActivity.class, intent).setup().get();
        // The error is delivered straight to the callback with request code 100 instead of waiting
        // on the network. The screen must then finish with RESULT_CANCELED.
        screen.onError(new VolleyError("timeout"), 100);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
