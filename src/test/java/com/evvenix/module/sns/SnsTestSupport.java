package com.evvenix.module.sns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.InitHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.TopicHelper;
import com.evvenix.base.UserManager;
import com.evvenix.bean.UserBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the sns tests share: the app's engine with the server URLs on the back-end stand-in, the
 * page slots as ApplicationInitHelper fills them (for the screens of the build), a signed-in or
 * guest user, waiting for answers, and a recorder that answers like the stand-in and keeps what
 * each request sent.
 */
public final class SnsTestSupport {
    /**
     * Not instantiable; every member is static.
     */
    private SnsTestSupport() {
    }

    /** The engine on the stand-in, slots filled, no user signed in. */
    public static void setUpApp(Map<Integer, Class> internal, Map<Integer, Class> external) {
        BackendStub.start();
        com.evvenix.jdqs.StartSupport.dropEarlierRequests();
        Application app = RuntimeEnvironment.getApplication();
        AppEngine.getInstance().init(app);
        // As CoreApplicationLike.onCreate sets it at start.
        GameApplicationContext.mContext = app;
        GameApplicationContext.mApp = app;
        // The image loader and the themes as ApplicationInitHelper.init sets them up.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        ThemeUtil.init(app, R.style.Evvenix_Theme_Light, R.style.Evvenix_Theme_Night,
                R.style.Evvenix_Theme_Light_NoTitle, R.style.Evvenix_Theme_Night_NoTitle);
        pointAt(BackendStub.BASE_URL);
        TopicHelper topicHelper = new TopicHelper();
        // The helper gets its own copies of the slot maps, so the caller's maps are never handed
        // to it.
        topicHelper.init(new HashMap<Integer, Class>(internal), new HashMap<Integer, Class>(external));
        AppEngine.getInstance().setTopicHelper(topicHelper);
        UserManager user = new UserManager(app);
        AppEngine.getInstance().setUserHelper(user);
        // A static field outlives a test, so it is cleared here; otherwise one test's value would
        // leak into the next.
        AppEngine.mFacePackageListBean = null;
    }

    /** All the services the sns screens post to, at this base. */
    public static void pointAt(String base) {
        InitHelper.initServerUrl(base + "server/");
        InitHelper.initUserUrl(base + "user/");
        InitHelper.initUpLoadUrl(base + "upload/");
    }

    public static void signIn(String userId) {
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id(userId);
        // The token and nickname are derived from the id, so user "7" gets "token-7".
        user.setToken("token-" + userId);
        user.setNickname("玩家" + userId);
        user.setIs_vip("0");
        ((UserManager) AppEngine.getInstance().getUserInfoHelper()).saveUser(user);
    }

    /**
     * Static and shared across tests; closeAll empties it.
     */
    private static final List<org.robolectric.android.controller.ActivityController<?>> sOpened =
            new ArrayList<org.robolectric.android.controller.ActivityController<?>>();

    /** Builds (as the system would) the activity that the given one started last, and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends android.app.Activity> T next(android.app.Activity from) {
        // Robolectric removes the intent from the queue, so a second call returns the one started
        // before it, or null.
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started");
        }
        try {
            // Needs an explicit intent. One without a component fails on getComponent().
            return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds and shows the activity for the intent; closeAll() destroys it. */
    public static <T extends android.app.Activity> T open(Class<T> cls, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller =
                org.robolectric.Robolectric.buildActivity(cls, intent);
        sOpened.add(controller);
        return controller.setup().get();
    }

    /** The app started as the user starts it (com.evvenix.jdqs.StartSupport); closeAll() destroys it. */
    public static com.evvenix.corelib.ui.MainActivity startMain() {
        org.robolectric.android.controller.ActivityController<com.evvenix.corelib.ui.MainActivity> main =
                com.evvenix.jdqs.StartSupport.startMain();
        sOpened.add(main);
        return main.get();
    }

    /**
     * Destroys the activities opened here, as leaving them does (the app's BaseActivity keeps
     * every live activity in a static list, which would outlive the test).
     */
    public static void closeAll() {
        // Newest first, so activities are torn down in the reverse order they were opened.
        for (int i = sOpened.size() - 1; i >= 0; i--) {
            try {
                // A controller whose activity has already finished or been destroyed throws here,
                // and that is ignored.
                sOpened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        sOpened.clear();
    }

    /** Pumps the main looper until the condition holds (answers come on real threads). */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // 300 turns of at least 15 ms of real time each, so it gives up after roughly 4.5 s or
            // more.
            for (int i = 0; i < 300; i++) {
                // Runs what background threads have posted to the main looper since the last turn.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(15);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** As waitFor, with the clock moving a frame each turn, so that views get laid out and drawn. */
    public static void waitShown(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 300; i++) {
                // Moves the clock 20 ms each turn, so delayed and frame callbacks run. 300 turns
                // is 6 s of looper time.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                Thread.sleep(15);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** Pumps the main looper for a while (for answers nobody shows). */
    public static void settle() {
        // About 300 ms of real time. The last idle runs whatever arrived during the final sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps pumping.
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A server on a free port that answers each api like the stand-in (backend/api/<api>.json)
     * and keeps the form fields of every request, in order.
     */
    public static final class Recorder {
        /**
         * Group 1 is the field name. Header lines are skipped up to the blank line, and group 2 is
         * only the first line of the value. For example, name="api", a blank line, then
         * "search.user" gives api=search.user.
         */
        private static final Pattern PART = Pattern.compile(
                "name=\"([^\"]+)\"(?:; filename=\"[^\"]*\")?\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]*)");
        private final HttpServer mServer;
        private final List<Map<String, String>> mRequests = new ArrayList<Map<String, String>>();
        private final Map<String, String> mAnswers = new HashMap<String, String>();

        public Recorder() throws IOException {
            // Port 0 lets the system pick a free port.
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            mServer.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    // With no Content-Type, or any type other than multipart, the body is parsed
                    // as a url-encoded form.
                    Map<String, String> fields = type != null && type.startsWith("multipart/")
                            ? multipart(body) : form(body);
                    // The path is stored with the fields under "_path"; a form field of that name
                    // would be overwritten.
                    fields.put("_path", exchange.getRequestURI().getPath());
                    // The handler runs on the server's thread while tests read from theirs, so
                    // both lists are guarded.
                    synchronized (mRequests) {
                        mRequests.add(fields);
                    }
                    String own;
                    synchronized (mAnswers) {
                        // Keyed by the "api" field. A request without one gets the 404 body from
                        // answer(null).
                        own = mAnswers.get(fields.get("api"));
                    }
                    byte[] answer = own != null ? own.getBytes("UTF-8") : answer(fields.get("api"));
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    // The length is in bytes, not characters, because answers hold multi-byte
                    // UTF-8 text.
                    exchange.sendResponseHeaders(200, answer.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(answer);
                    // Closing the body ends the exchange.
                    out.close();
                }
            });
            mServer.start();
        }

        /** The stand-in's answer to this api (a test answers a changed copy through answer). */
        public static String standInAnswer(String api) throws IOException {
            return new String(answer(api), "UTF-8");
        }

        /** Answers this api with the given JSON instead of the stand-in's file. */
        public void answer(String api, String json) {
            synchronized (mAnswers) {
                mAnswers.put(api, json);
            }
        }

        public String baseUrl() {
            // The trailing "/" lets pointAt append "server/", "user/" and "upload/".
            return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        }

        public void stop() {
            // Stops at once, without waiting for open exchanges.
            mServer.stop(0);
        }

        /** The fields of the last request that posted this api, or null. */
        public Map<String, String> last(String api) {
            synchronized (mRequests) {
                for (int i = mRequests.size() - 1; i >= 0; i--) {
                    // Requests without an "api" field never match.
                    if (api.equals(mRequests.get(i).get("api"))) {
                        return mRequests.get(i);
                    }
                }
            }
            return null;
        }

        /** The fields of the first request that posted this api, or null. */
        public Map<String, String> first(String api) {
            synchronized (mRequests) {
                for (Map<String, String> r : mRequests) {
                    if (api.equals(r.get("api"))) {
                        return r;
                    }
                }
            }
            return null;
        }

        public int count(String api) {
            int n = 0;
            synchronized (mRequests) {
                for (Map<String, String> r : mRequests) {
                    if (api.equals(r.get("api"))) {
                        n++;
                    }
                }
            }
            return n;
        }

        private static byte[] answer(String api) throws IOException {
            InputStream in = api == null ? null
                    : SnsTestSupport.class.getClassLoader().getResourceAsStream("backend/api/" + api + ".json");
            if (in == null) {
                // An unknown api still gets HTTP 200; only the body's code says "404".
                return "{\"code\":\"404\",\"message\":\"unknown\"}".getBytes("UTF-8");
            }
            return readAll(in);
        }

        private static Map<String, String> form(String body) throws IOException {
            Map<String, String> map = new HashMap<String, String>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                // Pairs with no '=' or an empty name are skipped, and an empty body yields an
                // empty map. For duplicate names the last one wins.
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            return map;
        }

        private static Map<String, String> multipart(String body) {
            Map<String, String> map = new HashMap<String, String>();
            Matcher m = PART.matcher(body);
            while (m.find()) {
                // For duplicate part names the last one wins.
                map.put(m.group(1), m.group(2));
            }
            return map;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end; with a non-empty buffer it never returns 0.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
