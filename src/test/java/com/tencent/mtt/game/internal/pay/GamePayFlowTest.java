/*
 * Robolectric tests of an in-game payment, from the page's pay call to the answer the page gets
 * back. Each test starts and plays a game through GamePlayerFlowTest and sets which JSON its
 * shared WupTestServer returns for each pay-server function. It then calls the page's bridge as
 * page script would. Results are read from the requests the server logged, via posted, and from
 * the callback script last loaded into the page, via pageAnswer. The test that swaps the host pay
 * center puts it back in finally.
 */
package com.tencent.mtt.game.internal.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.H5GameHostPayResult;
import com.tencent.h5game.sdk.interfaces.IHostPayCenter;
import com.tencent.h5game.sdk.priv.HostEnvironment;
import com.tencent.mtt.game.base.impl.jsimpl.jsPackages;
import com.tencent.mtt.game.base.impl.webview.BaseWebView;
import com.tencent.mtt.game.base.impl.webview.jsapi.MockX5JsBridge;
import com.tencent.mtt.game.internal.gameplayer.GamePlayerFlowTest;
import com.tencent.x5gamesdk.common.wup.WupTestServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/**
 * A payment the game page asks for: the order is made on the pay server, the player sees what it
 * costs and brings, and the game hears it unpaid when the player declines.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePayFlowTest {

    /**
     * GamePlayerFlowTest's server is started and stopped once around the whole class, so every
     * test here shares its logged calls and answers.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        GamePlayerFlowTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        GamePlayerFlowTest.stopServer();
    }

    private static WupTestServer server() {
        return GamePlayerFlowTest.server();
    }

    /**
     * Finds the object the page registered as tbs_bridge through its Robolectric shadow and calls
     * its public nativeExec(service, action, callbackId, args) by reflection. Without such a
     * method, getMethod throws NoSuchMethodException and the test fails. The callbackId is what
     * pageAnswer later waits for.
     */
    private static void payFromThePage(GamePlayerFlowTest.RunningGame game, String callbackId) throws Exception {
        Object bridge = shadowOf(game.page).getJavascriptInterface("tbs_bridge");
        JSONObject pay = new JSONObject().put("appid", game.gameId).put("payItem", "diamond*60")
                .put("payInfo", "60钻石").put("payAmount", 6).put("reqTime", 1700000000000L).put("customMeta", "order-7");
        bridge.getClass().getMethod("nativeExec", String.class, String.class, String.class, String.class)
                .invoke(bridge, "gameplayer", "pay", callbackId, pay.toString());
    }

    /**
     * Waits until the page's last loaded URL calls callbackFromNative with this callback id, then
     * cuts out the second quoted argument and returns its data object. For a script ending
     * callbackFromNative('cb21','{"data":{"result":-1}}'); the cut starts three characters past
     * the first ',' and stops before the last '); which leaves that JSON. Only the last load is
     * read, so a later load would hide the answer.
     */
    private static JSONObject pageAnswer(final GamePlayerFlowTest.RunningGame game, final String callbackId)
            throws Exception {
        final ShadowWebView page = shadowOf(game.page);
        GamePlayerFlowTest.waitUntil("the game gets the answer", new GamePlayerFlowTest.Check() {
            @Override
            public boolean ok() {
                return page.getLastLoadedUrl().contains("callbackFromNative('" + callbackId + "'");
            }
        });
        String script = page.getLastLoadedUrl();
        String out = script.substring(script.indexOf("','") + 3, script.lastIndexOf("');"));
        return new JSONObject(out).getJSONObject("data");
    }

    /**
     * Scans the logged bodies newest first, so a func posted twice gives its latest body. With no
     * match it gives null, and the caller's getJSONObject call then fails.
     */
    private static JSONObject posted(String func) throws Exception {
        List<String> calls = server().jsonCalls();
        for (int i = calls.size() - 1; i >= 0; i--) {
            JSONObject body = new JSONObject(calls.get(i));
            if (func.equals(body.optString("func"))) {
                return body;
            }
        }
        return null;
    }

    @Test
    public void thePackageBridgeAnswersQqPagesOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getJsImpl gives null for every name, so only jsPackages answers here.
        BaseWebView page = new BaseWebView(context) {
            @Override
            public MockX5JsBridge.IJsImpl getJsImpl(String name) {
                return null;
            }
        };
        JSONObject app = new JSONObject().put("packagename", context.getPackageName());
        // A new jsPackages is made after each load, and the page's URL decides its answer: the
        // package name for the first page, an empty string for the page on the other host.
        page.loadUrl("https://pay.qq.com/h5/index.html");
        assertTrue(new jsPackages(page).getApkInfo("cb1", app).contains(context.getPackageName()));
        page.loadUrl("http://other.example/page.html");
        assertEquals("", new jsPackages(page).getApkInfo("cb2", app));
    }

    @Test
    public void aPaymentThePlayerDeclinesAtTheOrderIsCancelledAndTheGameHearsItUnpaid() throws Exception {
        final GamePlayerFlowTest.RunningGame game = GamePlayerFlowTest.startGame("50001", "星际跳跃");
        GamePlayerFlowTest.playGame(game);
        server().pointHttpsHere();
        // lCoin is 60 here, against 0 in the Midas tests, which keeps the flow at the confirm view
        // instead of going straight to the Midas order.
        server().answerJson("createOrder", "{\"iResult\":0,\"sErrMsg\":\"\",\"sOrderNo\":\"ORDER-50001\","
                + "\"lPayAmount\":6,\"lRechargeAmount\":6,\"lCoin\":60}");
        server().answerJson("userCancelOrder", "{\"iResult\":0,\"sErrMsg\":\"\"}");

        payFromThePage(game, "cb21");

        // the order is made on the pay server for a guest: there is no signed-in player
        GamePlayerFlowTest.waitUntil("the order's confirm view is over the game", new GamePlayerFlowTest.Check() {
            @Override
            public boolean ok() {
                return GamePlayerFlowTest.find(game.activity.getWindow().getDecorView(), PayConfirmView.class) != null;
            }
        });
        // The page's payItem and payInfo arrive unchanged as sPayItem and sPayInfo.
        JSONObject order = posted("createOrder").getJSONObject("data");
        assertEquals("diamond*60", order.getString("sPayItem"));
        assertEquals("60钻石", order.getString("sPayInfo"));
        assertEquals("nologin", order.getJSONObject("stUserInfo").getString("sQBOpenid"));
        View decor = game.activity.getWindow().getDecorView();
        String shown = GamePlayerFlowTest.shownText(decor);
        assertTrue(shown, shown.contains("60钻石"));
        // The trailing space stops the 6 inside 60钻石 from meeting this check, so the amount must
        // be shown on its own.
        assertTrue(shown, shown.contains("6 "));

        GamePlayerFlowTest.menuItemByText(decor, "取消").performClick();

        JSONObject answer = pageAnswer(game, "cb21");
        // The page hears -1, the cancel request names the order number createOrder gave, the
        // confirm view is gone and the activity is not finishing, so the game keeps running.
        assertEquals(-1, answer.getInt("result"));
        assertEquals("ORDER-50001", posted("userCancelOrder").getJSONObject("data").getString("sOrderNo"));
        assertNull(GamePlayerFlowTest.find(decor, PayConfirmView.class));
        assertFalse(game.activity.isFinishing());
    }

    @Test
    public void anOrderThePayServerRefusesEndsFailedWithItsMessage() throws Exception {
        GamePlayerFlowTest.RunningGame game = GamePlayerFlowTest.startGame("50002", "星际跳跃");
        GamePlayerFlowTest.playGame(game);
        server().pointHttpsHere();
        // A nonzero iResult refuses the order; the page must get result -2 and exactly this
        // sErrMsg as msg.
        server().answerJson("createOrder", "{\"iResult\":5,\"sErrMsg\":\"商品已下架\"}");

        payFromThePage(game, "cb22");

        JSONObject answer = pageAnswer(game, "cb22");
        assertEquals(-2, answer.getInt("result"));
        assertEquals("商品已下架", answer.getString("msg"));
    }

    @Test
    public void aMidasOrderThePayServerRefusesEndsFailedWithItsMessage() throws Exception {
        GamePlayerFlowTest.RunningGame game = GamePlayerFlowTest.startGame("50003", "星际跳跃");
        GamePlayerFlowTest.playGame(game);
        server().pointHttpsHere();
        // no coins or coupons: the order goes straight to the Midas order
        server().answerJson("createOrder", "{\"iResult\":0,\"sErrMsg\":\"\",\"sOrderNo\":\"ORDER-50003\","
                + "\"lPayAmount\":6,\"lRechargeAmount\":6,\"lCoin\":0}");
        server().answerJson("createMidasOrder", "{\"iResult\":5,\"sErrMsg\":\"余额不足\"}");

        payFromThePage(game, "cb23");

        JSONObject answer = pageAnswer(game, "cb23");
        assertEquals(-2, answer.getInt("result"));
        // startsWith lets msg carry more after the server's text for a Midas refusal.
        assertTrue(answer.toString(), answer.getString("msg").startsWith("余额不足"));
    }

    @Test
    public void aGuestsMidasPayThroughTheHostThatThePlayerLeavesEndsUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host pay center gives a fixed offer id and an empty pf. Its pay calls back at once,
        // before returning, with result -1 and message cancel.
        HostEnvironment.getInstance(app).setPaymentSupport(new IHostPayCenter() {
            @Override
            public String getHostMidasOfferId() {
                return "1450000000";
            }

            @Override
            public String getPf(String loginState) {
                return "";
            }

            @Override
            public void pay(Context context, String offerId, String openId, String tokenUrl, boolean sandbox,
                    ValueCallback callback) {
                callback.onReceiveValue(new H5GameHostPayResult(-1, "cancel"));
            }
        });
        try {
            GamePlayerFlowTest.RunningGame game = GamePlayerFlowTest.startGame("50004", "星际跳跃");
            GamePlayerFlowTest.playGame(game);
            server().pointHttpsHere();
            server().answerJson("createOrder", "{\"iResult\":0,\"sErrMsg\":\"\",\"sOrderNo\":\"ORDER-50004\","
                    + "\"lPayAmount\":6,\"lRechargeAmount\":6,\"lCoin\":0}");
            // pay type 5 pays without the account, and the guest has none
            server().answerJson("createMidasOrder", "{\"iResult\":0,\"sErrMsg\":\"\","
                    + "\"stParam\":{\"iPlatType\":5,\"sUrl\":\"" + server().url() + "/pay?order=ORDER-50004\"}}");

            payFromThePage(game, "cb24");

            assertEquals(-1, pageAnswer(game, "cb24").getInt("result"));
        } finally {
            // Clearing the pay center and calling initServices again runs even if an assertion
            // fails, so later tests do not meet this pay center.
            HostEnvironment.getInstance(app).setPaymentSupport(null);
            HostEnvironment.getInstance(app).initServices();
        }
    }
}
