/*
 * Runs the shipped Lua api script against a local HTTP server and checks both the request it posts
 * and how the answer comes back. setUp starts the server and points LUA_API_URL at it before
 * LuaHelper is initialised. The handler stores the URL-decoded request body in mPosted and replies
 * with ANSWER under the status in mStatus. The listener from dao() writes the result or the error,
 * plus the request code, into fields. waitForAnswer pumps the main looper until a code arrives.
 */
package com.evvenix.module.sns.gamebind.lol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.androlua.LuaDao;
import com.androlua.LuaHelper;
import com.androlua.LuaUtils;
import com.androlua.listener.ILuaScriptStateListener;
import com.evvenix.base.URLHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * LolBindInfoViewForUserCenter fetches a summoner through the app's Lua api: LuaDao runs the
 * shipped script (assets/luaupdate/lua_api.lua) in luaj, which posts the api name and the
 * request's fields to the Lua api server and hands the answer back with the request code.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaApiTest {
    /**
     * Sent back for every request whatever its api, so a successful result must equal this string
     * exactly.
     */
    private static final String ANSWER = "{\"code\":\"200\",\"data\":[{\"uid\":\"77\",\"level\":\"30\"}]}";

    private HttpServer mServer;
    /**
     * Volatile because the server's handler thread writes these fields while the test thread reads
     * them.
     */
    private volatile String mPosted;
    /**
     * Starts at 200 for each test; the failure test raises it to 500 partway through.
     */
    private volatile int mStatus = 200;

    /**
     * The listener sets mCode on both the success and the error path, so waitForAnswer can wait on
     * it alone.
     */
    private String mResult;
    private String mError;
    private String mCode;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
                // The body is decoded as a whole, so bracketed keys such as params[name] can be
                // matched literally.
                mPosted = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
                byte[] answer = ANSWER.getBytes("UTF-8");
                // The status follows mStatus, but the body is always ANSWER, even with 500.
                exchange.sendResponseHeaders(mStatus, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        mServer.start();
        // The script posts to this base, so it has to be set before any dao call.
        URLHelper.LUA_API_URL = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/lua/";
        LuaHelper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private LuaDao dao() {
        return new LuaDao(new ILuaScriptStateListener() {
            @Override
            public void resultLuaData(String result, String code) {
                mResult = result;
                mCode = code;
            }

            @Override
            public void updateLuaResult(String result) {
            }

            @Override
            public void checkLuaUpdateResult(String result, String code) {
            }

            @Override
            public void runLuaDataError(String error, String code) {
                mError = error;
                mCode = code;
            }
        }, RuntimeEnvironment.getApplication());
    }

    /**
     * Up to 200 turns of 25 ms (about 5 s). Each turn idles the main looper so any answer posted
     * there is delivered.
     */
    private void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 200 && mCode == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull("the Lua call never answered", mCode);
    }

    @Test
    public void summonerSearchPostsTheApiAndFieldsAndHandsBackTheAnswer() throws Exception {
        // The JSON holds the request's fields, getLuaRequestParams names the api, "2000" is the
        // request code expected back, and "SummonerSearch" is the script method to run.
        dao().reqLuaMethodForData("{\"area\":1,\"name\":\"Faker\"}", LuaUtils.getLuaRequestParams("search.user"),
                "2000", "SummonerSearch", true);
        waitForAnswer();

        assertNull(mError);
        assertEquals("2000", mCode);
        assertEquals(ANSWER, mResult);
        // mPosted is the failure message, so a failing check prints the whole body.
        assertTrue(mPosted, mPosted.contains("api=search.user"));
        assertTrue(mPosted, mPosted.contains("params[name]=Faker"));
        assertTrue(mPosted, mPosted.contains("params[area]=1"));
    }

    @Test
    public void theUidGoesWithPlayerInfo() throws Exception {
        // The test expects addCommonLuaParams to add "77" as params[uid] in the post.
        String data = LuaUtils.addCommonLuaParams("{\"name\":\"Faker\",\"area\":\"1\" ,\"is_current\":1}", "77");
        dao().reqLuaMethodForData(data, LuaUtils.getLuaRequestParams("player.info"), "2002", "fetchLolSummonerInfo", true);
        waitForAnswer();

        assertEquals("2002", mCode);
        assertTrue(mPosted, mPosted.contains("api=player.info"));
        assertTrue(mPosted, mPosted.contains("params[uid]=77"));
    }

    @Test
    public void aMissingMethodOrAFailedPostIsAnErrorWithTheRequestCode() throws Exception {
        // A method the script lacks still answers through runLuaDataError, with its name in the
        // error and the request code unchanged.
        dao().reqLuaMethodForData("{}", LuaUtils.getLuaRequestParams("x"), "2001", "noSuchMethod", true);
        waitForAnswer();
        assertNull(mResult);
        assertEquals("2001", mCode);
        assertTrue(mError, mError.contains("noSuchMethod"));

        // Cleared so the second waitForAnswer waits for a new answer and does not return at once
        // on the earlier code.
        mCode = null;
        mError = null;
        // With 500 the post counts as failed even though a body arrives, and the error carries the
        // status.
        mStatus = 500;
        dao().reqLuaMethodForData("{\"name\":\"a\"}", LuaUtils.getLuaRequestParams("player.hidescore"), "2001",
                "fetchLolSummonerHiddenSocre", true);
        waitForAnswer();
        assertNull(mResult);
        assertEquals("2001", mCode);
        assertTrue(mError, mError.contains("500"));
    }
}
