/*
 * Drives GamePlayerController against a local WupTestServer that answers getH5AppDesc with a
 * prepared description. Each test checks what follows: the listener events, the run JSON, the
 * engine type, the stored orientation and the game-id comparison. setUp wires a listener that
 * appends one label per callback to mEvents, so each test reads the callback order as one list
 * string. startAndWait starts a game and pumps the main looper until the expected number of events
 * has arrived. The server and its answers are shared by all tests, so each test sets its own
 * answer before starting.
 */
package com.tencent.mtt.game.internal.gameplayer.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.h5game.sdk.priv.GameSdkInitializer;
import com.tencent.mtt.game.base.impl.wup.MTT.QBOpenWebH5AppConfig;
import com.tencent.mtt.game.base.impl.wup.MTT.QBOpenWebH5AppDescRsp;
import com.tencent.mtt.game.base.impl.wup.MTT.QBOpenWebH5AppInfo;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.internal.gameplayer.setting.SettingManager;
import com.tencent.x5gamesdk.common.wup.WupTestServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * How the player controller turns the game server's description into the run of a game: the engine
 * and orientation it picks, the orientation it keeps for the next start, and the error when the
 * server has no description.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInfoRulesTest {

    /**
     * Shared by every test in the class; an answer set by one test stays until another answer call
     * replaces the same function and name.
     */
    private static WupTestServer sServer;
    private final List<String> mEvents = new ArrayList<String>();
    private GamePlayerController mController;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = new WupTestServer();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK must be set up before pointSdkHere, which writes the WUP proxy URL through the
        // SDK's app context.
        GameSdkInitializer.initialize(app);
        sServer.pointSdkHere();
        mController = new GamePlayerController(app);
        // Each callback appends a fixed label, so assertions compare mEvents.toString() against
        // the expected order.
        mController.setListener(new GamePlayerController.GameStateListener() {
            @Override
            public void onEngineReady() {
                mEvents.add("engine ready");
            }

            @Override
            public void onErrorReport() {
                mEvents.add("error");
            }

            @Override
            public void onGameStart() {
                mEvents.add("start");
            }

            @Override
            public void onLoadingShow() {
                mEvents.add("loading");
            }

            @Override
            public void onRestartEngine() {
                mEvents.add("restart engine");
            }
        });
    }

    /**
     * Builds a getH5AppDesc answer whose run URL points back at this server; engineType goes into
     * config.mode, orientation into config.level, and enabled is always 1.
     */
    static QBOpenWebH5AppDescRsp description(String name, int engineType, int orientation) {
        QBOpenWebH5AppDescRsp rsp = new QBOpenWebH5AppDescRsp();
        rsp.appInfo = new QBOpenWebH5AppInfo();
        rsp.appInfo.appName = name;
        rsp.appInfo.url = sServer.url() + "/game/index.html";
        rsp.config = new QBOpenWebH5AppConfig();
        rsp.config.mode = engineType;
        rsp.config.level = orientation;
        rsp.config.enabled = 1;
        return rsp;
    }

    private void startAndWait(String gameId, int events) throws InterruptedException {
        GameStartInfo info = new GameStartInfo();
        info.gameId = gameId;
        mController.start(info);
        // Polls at most 300 rounds of idle plus 10 ms, about three seconds, and stops once the
        // given number of events has arrived; a timeout does not fail here, the later assertions
        // on mEvents do.
        for (int i = 0; i < 300 && mEvents.size() < events; i++) {
            // Idling delivers work posted to the main looper, and the sleep gives the HTTP
            // exchange time to complete between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theDescriptionPicksTheEngineAndOrientationAndTheOrientationIsKept() throws Exception {
        // Mode 2 with level 1 is expected to yield the x5GamePlayer engine in landscape, engine
        // type 0 and a stored orientation of 0.
        sServer.answer("getH5AppDesc", "stRsp", description("星际跳跃", 2, 1));
        startAndWait("20001", 3);

        assertEquals("[start, loading, engine ready]", mEvents.toString());
        JSONObject run = mController.getRunJson();
        assertEquals("20001", run.getString("gameId"));
        assertEquals("x5GamePlayer", run.getString("engineName"));
        assertEquals("landscape", run.getString("orientation"));
        assertEquals("星际跳跃", run.getString("gameName"));
        assertEquals(sServer.url() + "/game/index.html", run.getString("runUrl"));
        assertEquals("landscape games are engine type 0", 0, mController.getEngineType());
        assertEquals(0, SettingManager.getInstance().getGameOrientation("20001"));
        // compareGameId gives 0 for the game just started and 1 for a different id such as 20002.
        assertEquals(0, mController.compareGameId("20001"));
        assertEquals(1, mController.compareGameId("20002"));

        // the next start of that game shows loading before the server answers
        mEvents.clear();
        startAndWait("20001", 4);
        assertEquals("[start, loading, loading, engine ready]", mEvents.toString());
    }

    @Test
    public void aPortraitGameOfAnotherEngineTypeRunsItsOwnEngine() throws Exception {
        // Mode 3 with level 0 is expected to run the egret engine in portrait, reported as engine
        // type 1.
        sServer.answer("getH5AppDesc", "stRsp", description("消消乐", 3, 0));
        startAndWait("20003", 3);
        assertEquals("egret", mController.getRunJson().getString("engineName"));
        assertEquals("portrait", mController.getRunJson().getString("orientation"));
        assertEquals(1, mController.getEngineType());
    }

    @Test
    public void aServerWithoutTheGameReportsAnError() throws Exception {
        QBOpenWebH5AppDescRsp rsp = new QBOpenWebH5AppDescRsp();
        // A result code of 404 with neither appInfo nor config is what the server sends for a game
        // id it does not know.
        rsp.resultCode = 404;
        rsp.resultMsg = "no such game";
        sServer.answer("getH5AppDesc", "stRsp", rsp);
        // Only two events are awaited: the start, then the error report in place of loading and
        // engine ready.
        startAndWait("20009", 2);
        assertEquals("[start, error]", mEvents.toString());
        // No run JSON is built when the description is refused.
        assertEquals(null, mController.getRunJson());
    }
}
