/*
 * Checks how a running game's sign-in and token calls are answered on the host side. Two tests
 * call TbsGameServiceClient from a plain activity and wait for the JSON handed to mCallback. The
 * third binds TBSGameHostBridgeService by its action and calls the AIDL interface directly. It
 * then resolves and builds TBSGameHostBridgeActivity for a login Intent and reads its result. Each
 * test first sets the host up with HostEnvironment.initServices on the application.
 */
package com.tencent.h5game.sdk.priv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.ipc.TBSGameHostBridgeActivity;
import com.tencent.h5game.sdk.ipc.TBSGameHostBridgeService;
import com.tencent.h5game.sdk.wxsupply.BuiltinWXAPIProxy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host side of a running game: the game player's client (TbsGameServiceClient) and the bridge
 * service/activity hand the game's calls to H5GameHostBridge and the host's account managers.
 */
@RunWith(RobolectricTestRunner.class)
public class H5GameHostBridgeTest {

    private Application mApp;
    /**
     * A single slot that the callback fills. Null means no answer yet, which both waitForAnswer
     * and the dialog check in the first test rely on.
     */
    private final Object[] mAnswer = new Object[1];

    /**
     * A raw ValueCallback, so any value type is accepted; waitForAnswer casts what arrives to
     * JSONObject.
     */
    private final ValueCallback mCallback = new ValueCallback() {
        @Override
        public void onReceiveValue(Object value) {
            mAnswer[0] = value;
        }
    };

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
    }

    /**
     * Polls up to 200 rounds of about 10 ms, about two seconds in all, idling the main looper each
     * round so answers posted there are delivered. It returns null if none came, and the caller's
     * getInt then throws.
     */
    private JSONObject waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 200 && mAnswer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (JSONObject) mAnswer[0];
    }

    @Test
    public void qqSignInClosedByThePlayerAnswersTheGameFailed() throws Exception {
        // as H5GameBooter sets the host up: no QQ Connect app, so QQ signs in on the QQ web page
        HostEnvironment.getInstance(mApp).initServices();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TbsGameServiceClient client = new TbsGameServiceClient(game);
        client.doLogin("qq", mCallback);
        shadowOf(Looper.getMainLooper()).idle();

        // The QQ web sign-in is shown as a dialog, and while it is up the game gets no answer.
        Dialog page = ShadowDialog.getLatestDialog();
        assertNotNull(page);
        assertTrue(page.isShowing());
        assertNull(mAnswer[0]);
        // Dismissing the dialog is the player closing the page. Only that produces the answer:
        // result -2 with errorCode -101.
        page.dismiss();

        JSONObject answer = waitForAnswer();
        assertEquals(-2, answer.getInt("result"));
        assertEquals(-101, answer.getInt("errorCode"));
    }

    @Test
    public void weChatSignInWithoutWeChatAnswersTheGameFailed() throws Exception {
        HostEnvironment host = HostEnvironment.getInstance(mApp);
        // The WeChat app id and secret are set before initServices, so the services are set up
        // with them.
        host.setWechatSupport("wx0123456789", "secret");
        host.initServices();
        // BuiltinWXAPIProxy was loaded by name, but WeChat is not on the device
        assertNull(BuiltinWXAPIProxy.getInstance());

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // With no WeChat proxy the "wx" type is refused: result -2 with the message "invalid login
        // type".
        new TbsGameServiceClient(game).doLogin("wx", mCallback);
        JSONObject answer = waitForAnswer();
        assertEquals(-2, answer.getInt("result"));
        assertEquals("invalid login type", answer.getString("msg"));
    }

    @Test
    public void theBridgeServiceAndActivityHandTheCallsToTheHost() throws Exception {
        HostEnvironment.getInstance(mApp).initServices();
        // Action plus this app's package, so the lookup resolves against this app's own manifest
        // entry.
        Intent bind = new Intent(TBSGameHostBridgeService.ACTION_GAME_HOST_BRIDGE).setPackage(mApp.getPackageName());
        assertEquals(TBSGameHostBridgeService.class.getName(),
                mApp.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        // The service is created and onBind is called by hand, since Robolectric does not bind
        // services here.
        IBinder binder = Robolectric.buildService(TBSGameHostBridgeService.class, bind).create().get().onBind(bind);
        // asInterface wraps the binder in the HostAidl interface that the game side calls.
        HostAidl host = HostAidl.HostServiceStub.asInterface(binder);
        assertEquals("YOUR_QC_APP_ID", host.getHostAppId("qq"));
        final String[] reply = new String[1];
        // The reply is read right after getToken with no wait, so this relies on the callback
        // running before getToken returns. With no stored QQ token it answers result -2 with
        // "token is empty".
        host.getToken("qq", "OPENID", new IResultCallback() {
            @Override
            public void onResult(String json) {
                reply[0] = json;
            }
        });
        JSONObject token = new JSONObject(reply[0]);
        assertEquals(-2, token.getInt("result"));
        assertEquals("token is empty", token.getString("msg"));

        // a game in another process signs in through the bridge activity
        Intent login = new Intent("com.tencent.tbs.gamesdk.ACTION_LOGIN").setPackage(mApp.getPackageName())
                .putExtra("com.tencent.tbs.gamesdk.EXTRA_LOGIN_TYPE", "wx");
        assertEquals(TBSGameHostBridgeActivity.class.getName(),
                mApp.getPackageManager().resolveActivity(login, 0).activityInfo.name);
        // After idling, the activity has finished with RESULT_OK. That code only says it answered:
        // the failed sign-in is inside the EXTRA_ACCOUNT_INFO JSON, as result -2.
        TBSGameHostBridgeActivity bridge = Robolectric.buildActivity(TBSGameHostBridgeActivity.class, login).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bridge.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bridge).getResultCode());
        JSONObject account = new JSONObject(shadowOf(bridge).getResultIntent()
                .getStringExtra("com.tencent.tbs.gamesdk.EXTRA_ACCOUNT_INFO"));
        assertEquals(-2, account.getInt("result"));
    }
}
