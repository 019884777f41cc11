package com.tencent.mtt.game.base.impl.wup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.h5game.sdk.priv.GameSdkInitializer;
import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.net.GameHttpsRequest;
import com.tencent.mtt.game.base.impl.wup.MTT.IDCenterIdStruct;
import com.tencent.mtt.game.base.impl.wup.MTT.QBGameCenterStatus;
import com.tencent.mtt.game.base.impl.wup.MTT.QBIdRequest;
import com.tencent.mtt.game.base.impl.wup.MTT.QBIdResponse;
import com.tencent.mtt.game.base.util.GameSdkDispatcher;
import com.tencent.mtt.game.base.wup.GameEventStatus;
import com.tencent.mtt.game.base.wup.GameIdResult;
import com.tencent.mtt.game.base.wup.RefreshAuthInfo;
import com.tencent.x5gamesdk.common.wup.WupTestServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A game-centre WUP request as the login code sends it (GameSdkDispatcher.dispatchEventStatus, the
 * QB-id step), answered by a WUP server on 127.0.0.1 that the SDK's proxy setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public class WupRequestTest {

    /**
     * Shared by every test. The first test reads only the last recorded call, the one its own
     * dispatch made.
     */
    private static WupTestServer sServer;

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
        GameSdkInitializer.initialize(app);
        sServer.pointSdkHere();
    }

    /** Records how the request ended, under the names the login code's callback uses. */
    static class Outcome implements GameCallback<GameEventStatus, GameIdResult> {
        /**
         * Holds the GameIdResult on success, or a string naming the failing callback with its
         * code, so one assertEquals shows which path ended the request. A later callback would
         * overwrite an earlier one.
         */
        final AtomicReference<Object> ended = new AtomicReference<Object>();

        @Override
        public void onWupTaskSuccess(GameEventStatus request, GameIdResult result) {
            ended.set(result);
        }

        @Override
        public void onWupTaskError(GameEventStatus request, int code, String msg) {
            ended.set("request error " + code);
        }

        @Override
        public void onWupResponseError(GameEventStatus request, int code, String msg) {
            ended.set("server error " + code + " " + msg);
        }

        /**
         * Polls up to 200 rounds of 25 ms, about five seconds, idling the main looper each round
         * so callbacks posted there run. It returns null if no callback came.
         */
        Object await() throws InterruptedException {
            for (int i = 0; i < 200 && ended.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            return ended.get();
        }
    }

    /**
     * A QQ account with uin 10001 and token type 1, the inputs that the first test traces into the
     * sent QBIdRequest.
     */
    private static GameEventStatus qqAccount() {
        GameEventStatus req = new GameEventStatus();
        req.tencentUin = "10001";
        req.appId = "qq";
        req.authInfo = new RefreshAuthInfo();
        req.authInfo.appId = "1101";
        req.authInfo.token = "tkn";
        req.authInfo.tokenType = 1;
        return req;
    }

    private static QBIdResponse answer(int code, String qbId) {
        QBIdResponse rsp = new QBIdResponse();
        rsp.status = new QBGameCenterStatus();
        rsp.status.code = code;
        // The message is empty on 200 and "denied" otherwise, which the second test reads back in
        // the server-error string.
        rsp.status.message = code == 200 ? "" : "denied";
        rsp.idStruct = new IDCenterIdStruct();
        // The QB id travels in idStruct.centerId and must come out as GameIdResult.qbId.
        rsp.idStruct.centerId = qbId;
        return rsp;
    }

    @Test
    public void qbIdRequestGoesOutAsJceAndItsAnswerReachesTheCallback() throws Exception {
        // Registers the QBIdResponse to return for getQBId under the response name "stRsp".
        sServer.answer("getQBId", "stRsp", answer(200, "qb-42"));
        Outcome outcome = new Outcome();

        GameSdkDispatcher.dispatchEventStatus(qqAccount(), outcome);

        Object ended = outcome.await();
        assertTrue("answer: " + ended, ended instanceof GameIdResult);
        assertEquals("qb-42", ((GameIdResult) ended).qbId);

        List<WupTestServer.Call> calls = sServer.calls();
        WupTestServer.Call call = calls.get(calls.size() - 1);
        assertEquals("idcenter4client", call.servant);
        assertEquals("getQBId", call.func);
        assertTrue("TEA-encrypted body", call.encrypted);
        // The request goes out under "stReq", typed MTT.QBIdRequest; get decodes it into a fresh
        // struct.
        assertEquals("MTT.QBIdRequest", call.typeOf("stReq"));
        QBIdRequest sent = call.get("stReq", new QBIdRequest());
        // The uin 10001 becomes idStruct.centerId, with idType 1.
        assertEquals("10001", sent.idStruct.centerId);
        assertEquals(1, sent.idStruct.idType);
        assertNotNull("a plain QQ token goes under WUP token type 5", sent.tokenMap.get(5));
        assertEquals("tkn", sent.tokenMap.get(5).token);
        // authInfo.appId "1101" lands in the token's openId field.
        assertEquals("1101", sent.tokenMap.get(5).openId);
    }

    @Test
    public void aServerCodeAndAnHttpFailureEndInTheirOwnCallbacks() throws Exception {
        // A 403 inside a well-formed answer is a server-side refusal. It reaches
        // onWupResponseError with the code and "denied".
        sServer.answer("getQBId", "stRsp", answer(403, ""));
        Outcome refused = new Outcome();
        GameSdkDispatcher.dispatchEventStatus(qqAccount(), refused);
        assertEquals("server error 403 denied", refused.await());

        // An HTTP 503 fails the request itself instead, and reaches onWupTaskError with that
        // status code.
        sServer.answerStatus("getQBId", 503);
        Outcome failed = new Outcome();
        GameSdkDispatcher.dispatchEventStatus(qqAccount(), failed);
        assertEquals("request error 503", failed.await());
    }

    /**
     * The pay code's JSON requests go to the server GameServerUtils names: the setting's, here the
     * local server; signed requests carry only the signature in the URL, the JSON in the body.
     */
    @Test
    public void httpsRequestsGoToTheServerTheSettingNames() throws Exception {
        sServer.pointHttpsHere();
        GameHttpsRequest request = new GameHttpsRequest();
        JSONObject body = new JSONObject().put("obj", "pay").put("func", "createOrder");
        request.setJsonBody(body);

        // With an empty key the URL is the server's address unchanged.
        request.setEncryptKey("");
        assertEquals(sServer.url(), request.getUrl());

        // A non-empty key signs the request: the URL gains "/?reqsig=" and a signature, while the
        // body stays the plain JSON text in UTF-8.
        request.setEncryptKey("a2V5");
        String signed = request.getUrl();
        assertTrue(signed, signed.startsWith(sServer.url() + "/?reqsig="));
        assertEquals(body.toString(), new String(request.getBody(), "UTF-8"));
    }
}
