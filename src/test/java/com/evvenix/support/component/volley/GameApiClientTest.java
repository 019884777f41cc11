/*
 * Sends real HTTP requests through GameApiClient to BackendStub and records each listener callback
 * in a Recorder, checking their order, the payload and that every callback ran on the main thread.
 * The service URLs are pointed at BackendStub before each test. waitFor idles the main looper
 * between short sleeps until every recorder has seen a response or an error, or until 10 s have
 * passed. The cases cover a known api, an unknown api answered with a code, an HTTP 404, an
 * unreachable port, and cancelling by tag.
 */
package com.evvenix.support.component.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.backend.BackendStub;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every DAO of the app talks to the API server through GameApiClient: it posts the form
 * parameters (the "api" names the method) to the service URL and answers on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class GameApiClientTest {

    /** What a caller saw, in order, and whether each callback ran on the main thread. */
    private static class Recorder {
        /**
         * Callbacks in arrival order, for example [start, response] for a normal call.
         */
        final List<String> events = new ArrayList<String>();
        String body;
        VolleyError error;
        /**
         * Once any callback runs off the main looper this stays true for the rest of the test.
         */
        boolean offMainThread;

        Response.Listener<String> listener() {
            return new Response.Listener<String>() {
                @Override
                public void onStart() {
                    record("start");
                }

                @Override
                public void onResponse(String response) {
                    body = response;
                    record("response");
                }
            };
        }

        Response.ErrorListener errorListener() {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    error = e;
                    record("error");
                }
            };
        }

        void record(String event) {
            // Compares the calling thread's looper with the main one; the |= keeps one off-thread
            // call from being hidden by later main-thread calls.
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            events.add(event);
        }

        boolean done() {
            // A call counts as finished on either outcome; a start on its own does not end the
            // wait.
            return events.contains("response") || events.contains("error");
        }
    }

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Before
    public void pointAtBackend() {
        // These static URLs are shared by every DAO and are overwritten before each test, whatever
        // the start-up set, so requests go to BackendStub.
        URLHelper.SERVER_API_URL = BackendStub.BASE_URL + "server/";
        URLHelper.USER_API_URL = BackendStub.BASE_URL + "user/";
    }

    private static void waitFor(Recorder... recorders) throws InterruptedException {
        // waitFor does not fail on timeout; it returns after 10 s and leaves the asserts to show
        // what is missing.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling delivers the callbacks posted to the main thread; without it no listener
            // would run.
            shadowOf(Looper.getMainLooper()).idle();
            boolean all = true;
            for (Recorder r : recorders) {
                all &= r.done();
            }
            if (all) {
                return;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void postsTheApiAndHandsTheAnswerBackOnTheMainThread() throws Exception {
        Recorder recorder = new Recorder();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "ad.list");
        // Method arguments are sent as form fields next to "api", under keys of the form
        // params[name].
        params.put("params[position]", "topic_top");

        GameApiClient.post(params, "GameApiClientTest", recorder.listener(), recorder.errorListener());
        waitFor(recorder);

        // Exactly two callbacks: onStart and then onResponse, with no error.
        assertEquals(2, recorder.events.size());
        assertEquals("start", recorder.events.get(0));
        assertEquals("response", recorder.events.get(1));
        assertFalse(recorder.offMainThread);
        // parseJsonObject maps the raw body onto BaseBean, so its code reads as "200".
        BaseBean bean = GameApiClient.parseJsonObject(recorder.body, BaseBean.class);
        assertEquals("200", bean.getCode());
        // The first entry of the returned ad list is expected to have the id "11".
        JSONObject advert = JSON.parseObject(recorder.body).getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("11", advert.getString("id"));
    }

    @Test
    public void anApiTheServerDoesNotKnowStillReachesTheCallerWithItsCode() throws Exception {
        Recorder recorder = new Recorder();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "no.such.method");

        GameApiClient.postUserServer(params, "GameApiClientTest", recorder.listener(), recorder.errorListener());
        waitFor(recorder);

        // An unknown api is not a transport failure; the server answers normally and the caller
        // finds the 404 code in the body.
        assertNull(recorder.error);
        assertEquals("404", GameApiClient.parseJsonObject(recorder.body, BaseBean.class).getCode());
    }

    @Test
    public void httpFailuresAndUnreachableServersGoToTheErrorListener() throws Exception {
        Recorder missing = new Recorder();
        // postReqWithUrl takes an explicit URL instead of the service URLs; here it targets a path
        // that BackendStub does not serve.
        GameApiClient.postReqWithUrl(new HashMap<String, String>(), "GameApiClientTest", missing.listener(),
                missing.errorListener(), false, BackendStub.BASE_URL + "no/such/file.json");
        Recorder unreachable = new Recorder();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "ad.list");
        // Port 1 on loopback is expected to refuse the connection, so the failure comes with no
        // HTTP response.
        GameApiClient.postReqWithUrl(params, "GameApiClientTest", unreachable.listener(),
                unreachable.errorListener(), false, "http://127.0.0.1:1/server/");
        // Both requests are in flight at once, and the wait ends only when both have finished.
        waitFor(missing, unreachable);

        assertEquals("error", missing.events.get(missing.events.size() - 1));
        assertFalse(missing.events.contains("response"));
        // An HTTP error keeps its response, so the status is 404 and getErrorCode gives the same
        // code as a string.
        assertNotNull(missing.error.networkResponse);
        assertEquals(404, missing.error.networkResponse.statusCode);
        assertEquals("404", missing.error.getErrorCode());
        assertFalse(missing.offMainThread);

        assertTrue(unreachable.events.contains("error"));
        // Here there is no response at all; the error carries the underlying exception as its
        // cause instead.
        assertNull(unreachable.error.networkResponse);
        assertNotNull(unreachable.error.getCause());
    }

    @Test
    public void cancellingATagSilencesOnlyThoseRequests() throws Exception {
        Recorder cancelled = new Recorder();
        Recorder kept = new Recorder();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "ad.list");

        // Same params under two tags; only the first tag is cancelled, right after both are
        // queued.
        GameApiClient.post(params, "MessageFragment", cancelled.listener(), cancelled.errorListener());
        GameApiClient.post(params, "SessionFragment", kept.listener(), kept.errorListener());
        GameApiClient.cancelPost("MessageFragment");
        waitFor(kept);
        // An extra 300 ms and one more idle give a late callback for the cancelled request time to
        // show up before the test asserts that none came.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // A cancelled request gets no callback at all, not even onStart or an error.
        assertTrue(cancelled.events.isEmpty());
        assertEquals("response", kept.events.get(kept.events.size() - 1));
    }
}
