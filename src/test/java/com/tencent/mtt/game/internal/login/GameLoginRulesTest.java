/*
 * Tests of the game login path through LoginProxy and GamePlayerServiceImpl. A WupTestServer
 * answers the QB id and game-centre requests, and the SDK's built-in sign-in proxy serves as the
 * host's account manager. login() starts the game on the service and asks LoginProxy to log in. It
 * then waits for the host's bridge activity intent, builds that activity so the sign-in runs, and
 * waits for the callback's Jsonifyable result. Tests choose the outcome by setting a static
 * signed-in user and registering getQBId and login answers before the call; tearDown clears the
 * user and drops the kept account.
 */
package com.tencent.mtt.game.internal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.priv.GameSdkInitializer;
import com.tencent.h5game.sdk.priv.HostEnvironment;
import com.tencent.h5game.sdk.priv.IAccountConfigProvider;
import com.tencent.h5game.sdk.priv.QqAccountManager;
import com.tencent.h5game.sdk.priv.TbsGameServiceClient;
import com.tencent.h5game.sdk.qcsupply.BuiltinQCAPIProxy;
import com.tencent.h5game.sdk.qcsupply.QCBridgeActivityBase;
import com.tencent.mtt.game.base.impl.wup.MTT.IDCenterIdStruct;
import com.tencent.mtt.game.base.impl.wup.MTT.QBGameCenterLoginResponse;
import com.tencent.mtt.game.base.impl.wup.MTT.QBGameCenterStatus;
import com.tencent.mtt.game.base.impl.wup.MTT.QBIdResponse;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;
import com.tencent.mtt.game.internal.gameplayer.login.LoginProxy;
import com.tencent.mtt.game.internal.session.GamePlayerServiceImpl;
import com.tencent.tauth.Tencent;
import com.tencent.x5gamesdk.common.wup.WupTestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How a game's login goes: the host's QQ sign-in, the QB id and the game centre's login, and what
 * the game gets back and the SDK keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLoginRulesTest {

    private static WupTestServer sServer;
    /**
     * Holds the value the game's callback receives; it stays null until the callback answers.
     */
    private final Object[] mResult = new Object[1];
    private Activity mGame;
    private GamePlayerServiceImpl mService;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = new WupTestServer();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        // back to the app's own QQ sign-in (the QQ web page), as H5GameBooter sets the host up
        Application app = RuntimeEnvironment.getApplication();
        HostEnvironment.getInstance(app).setQqAccManager("YOUR_QC_APP_ID", QqAccountManager.getInstance(app));
        HostEnvironment.getInstance(app).initServices();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        GameSdkInitializer.initialize(app);
        sServer.pointSdkHere();
        // the host signs QQ users in with QQ Connect (its stand-in: cancelled unless a test signs a user in)
        HostEnvironment host = HostEnvironment.getInstance(app);
        // The app id passed here and the one the provider returns are the same value; the
        // provider's other two entries are empty.
        host.setQqAccManager("101490000", BuiltinQCAPIProxy.createInstance(app, new IAccountConfigProvider() {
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
        }));
        // initServices runs after the account manager is set, the same order stopServer uses.
        host.initServices();
        mGame = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test gets a fresh service bound to a new game activity, and login() reads that
        // activity's started intents.
        mService = new GamePlayerServiceImpl(mGame, new TbsGameServiceClient(mGame));
    }

    @After
    public void tearDown() throws Exception {
        // Clears any user a test signed in, so the next sign-in cancels again.
        Tencent.setSignedInUser(null, null, null, null);
        // a QQ token cannot be refreshed: this drops the account the host kept
        final boolean[] dropped = new boolean[1];
        BuiltinQCAPIProxy.getInstance().refreshToken(1, "", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                dropped[0] = true;
            }
        });
        // Waits up to 100 rounds of 10 ms for the callback without idling the looper, and does not
        // fail if the callback never comes.
        for (int i = 0; i < 100 && !dropped[0]; i++) {
            Thread.sleep(10);
        }
    }

    private JSONObject login(String gameId) throws Exception {
        GameStartInfo info = new GameStartInfo();
        info.gameId = gameId;
        // The game is started on the service first, and the login request then uses the same
        // appid.
        mService.onGameStart(info);
        new LoginProxy(mService).login(new JSONObject().put("appid", gameId).put("loginType", "qq"),
                new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        mResult[0] = value;
                    }
                });
        // the QQ sign-in runs in the host's bridge activity
        Intent bridge = null;
        // Polls up to 300 rounds of 10 ms and idles the looper first, since the bridge intent may
        // only be started by posted work.
        for (int i = 0; i < 300 && bridge == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            bridge = shadowOf(mGame).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull("the host's sign-in was started", bridge);
        // Setting up the bridge activity from the recorded intent runs the host's sign-in, which
        // cancels or succeeds depending on the signed-in user the test set.
        Robolectric.buildActivity(QCBridgeActivityBase.class, bridge).setup();
        // Up to 500 rounds of 10 ms for the game's callback.
        for (int i = 0; i < 500 && mResult[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // composeJSON turns the result into JSON so tests can read its result, msg and qbopenid
        // fields.
        return new JSONObject(((com.tencent.mtt.game.export.IGamePlayerService.Jsonifyable) mResult[0])
                .composeJSON().toString());
    }

    @Test
    public void aCancelledQqSignInEndsTheGamesLoginFailedAndKeepsNoAccount() throws Exception {
        JSONObject result = login("30001");
        // A cancelled sign-in gives result -2 with msg "cancel", and no auth info is kept for the
        // game.
        assertEquals(-2, result.getInt("result"));
        assertEquals("cancel", result.getString("msg"));
        assertNull(mService.getGameAuthInfo("30001"));
    }

    @Test
    public void aSignedInQqUserGetsTheGamesOpenIdAndIsKeptForTheGame() throws Exception {
        Tencent.setSignedInUser("OPENID42", "TOKEN42", "7776000", new JSONObject().put("ret", 0)
                .put("nickname", "小明").put("figureurl_qq_1", "http://127.0.0.1:18800/a.png"));
        QBIdResponse id = new QBIdResponse();
        id.idStruct = new IDCenterIdStruct();
        id.idStruct.centerId = "QB42";
        // Both the QB id answer and the game-centre login answer are registered before login, so
        // each request made during the login finds its reply.
        sServer.answer("getQBId", "stRsp", id);
        QBGameCenterLoginResponse login = new QBGameCenterLoginResponse();
        // The status is left with its default code, and the login ends with result 0.
        login.status = new QBGameCenterStatus();
        login.accessToken = "GAMEKEY42";
        login.refreshToken = "REFRESH42";
        login.userId = "GAMEOPENID42";
        sServer.answer("login", "resp", login);

        JSONObject result = login("30002");
        assertEquals(result.toString(), 0, result.getInt("result"));
        // The game receives the game centre's userId as qbopenid, not the signed-in openid.
        assertEquals("GAMEOPENID42", result.getString("qbopenid"));

        GameUserInfo kept = mService.getGameAuthInfo("30002");
        assertNotNull(kept);
        assertEquals("QB42", kept.qbId);
        assertEquals("OPENID42", kept.tencentUin);
        assertEquals("小明", kept.nickName);
        assertEquals("the token is not kept", "", kept.tencentToken);
    }

    @Test
    public void aGameCentreThatRefusesTheLoginEndsItFailed() throws Exception {
        Tencent.setSignedInUser("OPENID43", "TOKEN43", "7776000", new JSONObject().put("ret", 0)
                .put("nickname", "小红"));
        QBIdResponse id = new QBIdResponse();
        id.idStruct = new IDCenterIdStruct();
        id.idStruct.centerId = "QB43";
        sServer.answer("getQBId", "stRsp", id);
        QBGameCenterLoginResponse refused = new QBGameCenterLoginResponse();
        refused.status = new QBGameCenterStatus();
        // A non-zero status code fails the login with -2 and passes the status message through as
        // msg.
        refused.status.code = 5;
        refused.status.message = "game closed";
        sServer.answer("login", "resp", refused);

        JSONObject result = login("30003");
        assertEquals(-2, result.getInt("result"));
        assertEquals("game closed", result.getString("msg"));
        assertNull(mService.getGameAuthInfo("30003"));
    }

    @Test
    public void aLoginRequestThatIsNoJsonEndsFailed() throws Exception {
        mService.doLogin("30004", "", "", "", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                mResult[0] = value;
            }
        }, "not json");
        // The answer is checked right after doLogin returns with no waiting, so the failure must
        // be reported before the call returns.
        assertNotNull("the game gets an answer", mResult[0]);
        assertEquals(-2, new JSONObject(((com.tencent.mtt.game.export.IGamePlayerService.Jsonifyable) mResult[0])
                .composeJSON().toString()).getInt("result"));
    }
}
