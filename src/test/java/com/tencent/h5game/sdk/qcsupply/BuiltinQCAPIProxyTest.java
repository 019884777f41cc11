/*
 * Runs a game's QQ sign-in through BuiltinQCAPIProxy. signIn registers the proxy with a config
 * provider and calls login from a plain activity. It then builds QCBridgeActivityBase from the
 * Intent that login started and returns the JSON of the account its callback got. The single test
 * signs in once with no user set on Tencent and once after setSignedInUser, then refreshes the
 * token, checking the "QC_ACCOUNT" preferences along the way. tearDown clears the signed-in user
 * so it does not carry into later tests.
 */
package com.tencent.h5game.sdk.qcsupply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.H5GameHostAccount;
import com.tencent.h5game.sdk.H5GameRefreshTokenResult;
import com.tencent.h5game.sdk.priv.IAccountConfigProvider;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** QQ sign-in of a game through BuiltinQCAPIProxy and the QCBridgeActivityBase hand-over. */
@RunWith(RobolectricTestRunner.class)
public class BuiltinQCAPIProxyTest {

    /**
     * Filled by the login callback; it is set to null when the account passed is null.
     */
    private final JSONObject[] mAnswer = new JSONObject[1];

    @After
    public void tearDown() {
        Tencent.setSignedInUser(null, null, null, null);
    }

    private JSONObject signIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the QQ app id is given; the WeChat values are empty because only QQ sign-in runs
        // here.
        BuiltinQCAPIProxy proxy = BuiltinQCAPIProxy.createInstance(app, new IAccountConfigProvider() {
            @Override
            public String getQcAppId() {
                return "101490000";
            }

            @Override
            public String getWxAppId() {
                return "";
            }

            @Override
            public String getWxAppSecret() {
                return "";
            }
        });
        // the manifest declares both bridge actions, so the proxy registers
        assertNotNull(proxy);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Account type 1, which the signed-in answer echoes back as accountType.
        proxy.login(game, 1, new ValueCallback<H5GameHostAccount>() {
            @Override
            public void onReceiveValue(H5GameHostAccount account) {
                mAnswer[0] = account == null ? null : account.toJSON();
            }
        });
        Intent bridge = shadowOf(game).getNextStartedActivity();
        assertEquals(QCBridgeActivityBase.ACTION_LOGIN, bridge.getAction());
        // The bridge activity does the hand-over. After idling it has finished and the callback
        // has run, so mAnswer is returned at once.
        Activity bridgeActivity = Robolectric.buildActivity(QCBridgeActivityBase.class, bridge).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, bridgeActivity.isFinishing());
        return mAnswer[0];
    }

    @Test
    public void qqSignInAnswersCancelledUntilAQqUserSignsIn() throws Exception {
        JSONObject answer = signIn();
        // With no signed-in user the answer is result -1 with an empty uin.
        assertEquals(-1, answer.getInt("result"));
        assertEquals("", answer.optString("uin"));

        // Takes the openid, the token, a third string and a user-info JSON whose "nickname" comes
        // back as nickName.
        Tencent.setSignedInUser("OPENID42", "TOKEN42", "7776000", new JSONObject().put("ret", 0)
                .put("nickname", "小明").put("figureurl_qq_1", "http://127.0.0.1:18800/a.png"));
        answer = signIn();
        assertEquals(0, answer.getInt("result"));
        assertEquals(1, answer.getInt("accountType"));
        assertEquals("OPENID42", answer.getString("uin"));
        assertEquals("TOKEN42", answer.getString("token"));
        assertEquals("小明", answer.getString("nickName"));
        // the account is kept for the next start of the game
        assertEquals("OPENID42", RuntimeEnvironment.getApplication()
                .getSharedPreferences("QC_ACCOUNT", 0).getString("openId", null));

        // a QQ token cannot be refreshed: the account is dropped and the game must sign in again
        final JSONObject[] refresh = new JSONObject[1];
        // The callback is polled without idling the looper, up to 100 rounds of 10 ms, about one
        // second. The test therefore relies on the result arriving from another thread or before
        // refreshToken returns.
        BuiltinQCAPIProxy.getInstance().refreshToken(1, "OPENID42", new ValueCallback<H5GameRefreshTokenResult>() {
            @Override
            public void onReceiveValue(H5GameRefreshTokenResult result) {
                refresh[0] = result.toJSON();
            }
        });
        for (int i = 0; i < 100 && refresh[0] == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(true, refresh[0].getBoolean("need_relogin"));
        // An empty string, not null: the openId entry is overwritten with "". Had the entry been
        // removed, getString would return the null default instead.
        assertEquals("", RuntimeEnvironment.getApplication()
                .getSharedPreferences("QC_ACCOUNT", 0).getString("openId", null));
    }
}
