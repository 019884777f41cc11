/*
 * Plays a game activity through X5GameSDK in four steps. It creates the SDK with an app id, adds
 * QQ Connect set-up, inits, then logs in with QQ. It answers the bridge activity without input and
 * expects a cancel result. waitFor and into turn the SDK's ValueCallback answers into a one-slot
 * array that the test polls.
 */
package com.tencent.mttgame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.qcsupply.QCBridgeActivityBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's public API as a game's activity uses it: create, set up, init, then sign in with QQ. */
@RunWith(RobolectricTestRunner.class)
public class X5GameSDKTest {

    /**
     * Polls up to 300 rounds of idle plus 10 ms; on timeout it returns null, and the caller's
     * getInt then fails with a NullPointerException.
     */
    private static JSONObject waitFor(JSONObject[] answer) throws InterruptedException {
        for (int i = 0; i < 300 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer[0];
    }

    /**
     * Stores the answer in slot 0; a value that is not a JSONObject would throw ClassCastException
     * inside the callback.
     */
    private static ValueCallback into(final JSONObject[] answer) {
        return new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                answer[0] = (JSONObject) value;
            }
        };
    }

    @Test
    public void aGameSignsInWithQqAndThePlayerCancels() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        X5GameSDK sdk = X5GameSDK.createGame(game, "1101077445");
        // Set-up calls such as this one are only accepted before initGame, as the refused
        // setWechatSupport call below shows.
        sdk.setQqConnectSupport("101490000");

        JSONObject[] init = new JSONObject[1];
        sdk.initGame(into(init));
        assertEquals(0, waitFor(init).getInt("result"));
        try {
            sdk.setWechatSupport("wx0123456789", "secret");
            fail("set-up after init must be refused");
        } catch (IllegalStateException expected) {
        }

        JSONObject[] login = new JSONObject[1];
        sdk.login(new JSONObject().put("loginType", "qq"), into(login));
        Intent bridge = null;
        // Polls for the activity the login starts, up to 300 rounds of idle plus 10 ms.
        for (int i = 0; i < 300 && bridge == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            bridge = shadowOf(game).getNextStartedActivity();
            Thread.sleep(10);
        }
        // QQ Connect is set up, so the QQ sign-in runs through BuiltinQCAPIProxy's bridge activity
        assertNotNull(bridge);
        assertEquals(QCBridgeActivityBase.ACTION_LOGIN, bridge.getAction());
        // Creating the bridge activity from the captured intent, with nothing else done, is
        // expected to produce the cancel answer checked below.
        Robolectric.buildActivity(QCBridgeActivityBase.class, bridge).setup();

        JSONObject answer = waitFor(login);
        assertEquals(-2, answer.getInt("result"));
        assertEquals("cancel", answer.getString("msg"));
        assertEquals("", answer.getString("qbopenid"));
    }
}
