package com.evvenix.jdqs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.advert.activity.AdvertCacheUitl;
import com.evvenix.advert.activity.AdvertFileUitl;
import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.UserManager;
import com.evvenix.bean.UserBean;
import com.evvenix.corelib.R;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.tim.ImTestSupport;
import com.evvenix.module.sns.tim.utils.MessageHelper;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Request;
import com.evvenix.support.component.volley.RequestQueue;
import com.evvenix.support.component.volley.toolbox.StringRequest;
import com.evvenix.ui.BaseActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * What the start tests share: the app started as a user starts it (the launcher the package
 * manager names, its 500 ms, the main screen it hands over to) on the back-end stand-in, and the
 * main looper pumped until an answer has arrived (answers come on real threads; the clock stays,
 * so the main screen's delayed tasks don't run unless a test moves it).
 */
public final class StartSupport {
    private StartSupport() {
    }

    public static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public static ActivityController<AppFlashActivity> launch() {
        // Started here too, so any test that launches has the back end listening.
        BackendStub.start();
        // Reset before the splash is built, so the splash and its first requests see this test's
        // app only.
        newProcess();
        return Robolectric.buildActivity(AppFlashActivity.class, launchIntent()).setup();
    }

    /** The launcher, its 500 ms, then the main screen it opened. */
    public static ActivityController<MainActivity> startMain() {
        ActivityController<AppFlashActivity> splash = launch();
        // The launcher's wait; its next started intent is the screen it handed over to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /**
     * The advert cache classes take the app once, when they load; in a new process that is this
     * start's app (an earlier test's app would keep the adverts that test cached).
     */
    public static void newProcess() {
        Application app = RuntimeEnvironment.getApplication();
        setStatic(AdvertCacheUitl.class, "mContext", app);
        setStatic(AdvertFileUitl.class, "mContext", app);
        // nor an earlier main screen listening for the unread count (a late answer would reach it)
        MessageHelper.INSTANCE.setOnMessageCountGet(null);
        // nor an earlier test's IM conversations (the IM stand-in keeps them in memory)
        ImTestSupport.dropConversations();
        // nor the template tiles that an earlier main screen built for itself
        AppEngine.getInstance().setTemplateHelper(null);
        // nor the screens of earlier tests (a main screen that closes finishes every one listed)
        BaseActivity.sAllActivitys.clear();
        // Runs after the resets above, which touch no requests.
        dropEarlierRequests();
    }

    /**
     * Cancels the API requests an earlier test's app sent and that are still unanswered: a new
     * process has none, and their late answers would act on this test's screens.
     */
    public static void dropEarlierRequests() {
        try {
            Field context = StringRequest.class.getDeclaredField("mContext");
            context.setAccessible(true);
            for (Request<?> request : inFlight()) {
                // Only requests built with another test's app are cancelled; this app's own
                // requests go on.
                if (request instanceof StringRequest
                        && context.get(request) != RuntimeEnvironment.getApplication()) {
                    request.cancel();
                }
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here rather than letting old requests
            // through silently.
            throw new AssertionError(e);
        }
    }

    /** The app's API requests not yet answered (GameApiClient's queue is the process's one). */
    private static List<Request<?>> inFlight() {
        try {
            Field queueField = GameApiClient.class.getDeclaredField("sRequestQueue");
            queueField.setAccessible(true);
            RequestQueue queue = (RequestQueue) queueField.get(null);
            // No queue yet means the app has sent nothing.
            if (queue == null) {
                return new ArrayList<Request<?>>();
            }
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(queue);
            // Copied while holding the set's monitor, so the caller walks a snapshot while
            // requests finish on other threads.
            synchronized (requests) {
                List<Request<?>> list = new ArrayList<Request<?>>();
                for (Object request : requests) {
                    list.add((Request<?>) request);
                }
                return list;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until every API request the app sent has been answered, 2 s at most (an
     * answer posted to the main thread when an earlier test ended was dropped with its queue, so
     * its request never leaves the set).
     */
    public static void quiet() {
        // At most 100 rounds of 20 ms, about 2 s. It ends early once nothing is in flight and,
        // unlike waitFor, never fails when time runs out.
        for (int i = 0; i < 100 && !inFlight().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again for the caller; the loop goes on.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A server on a free port that answers the given api with the given JSON and every other api
     * as the stand-in does (a test's own data). The test points the app's services at
     * base(server) + "server/" and the like, and stops it (stop(0)) when done.
     */
    public static HttpServer answering(final String api, final String json) {
        try {
            // Port 0 takes a free port; base() reads it back.
            HttpServer server = HttpServer.create(new InetSocketAddress(BackendStub.HOST, 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
                    String asked = null;
                    // The api name is read from the form-encoded body; with several "api=" pairs
                    // the last one wins.
                    for (String pair : body.split("&")) {
                        if (pair.startsWith("api=")) {
                            asked = URLDecoder.decode(pair.substring(4), "UTF-8");
                        }
                    }
                    InputStream file = asked == null ? null
                            : StartSupport.class.getClassLoader().getResourceAsStream("backend/api/" + asked + ".json");
                    byte[] answer = api.equals(asked) ? json.getBytes("UTF-8")
                            : file != null ? readAll(file) : "{\"code\":\"404\"}".getBytes("UTF-8");
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    // A length of 0, from an empty json, makes the body chunked; closing the
                    // stream ends it.
                    exchange.sendResponseHeaders(200, answer.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(answer);
                    out.close();
                }
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static String base(HttpServer server) {
        return "http://" + BackendStub.HOST + ":" + server.getAddress().getPort() + "/";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end, which ends the loop.
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        // The stream given is closed here; the caller doesn't close it.
        in.close();
        return out.toByteArray();
    }

    /**
     * The start, a signed-in user (privilege "1" is what shows the debug rows), then Me tab →
     * settings row: the next screen the main screen opened.
     */
    public static Intent openSettings(String privilege) {
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id("10001");
        user.setToken("token-10001");
        user.setNickname("测试玩家");
        user.setPrivilege(privilege);
        ((UserManager) AppEngine.getInstance().getUserInfoHelper()).saveUser(user);
        MainActivity main = startMain().get();
        // the start's answers land first (the unread count reaches the Me tab's fragment as soon
        // as it exists, before its views do)
        quiet();
        ((RadioButton) main.findViewById(R.id.select4)).performClick();
        // Lets the Me tab's fragment build its views before the settings row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The start may have queued screens of its own. The last intent started is the one the
        // settings tap opened, or null if none was started.
        for (Intent later = next; later != null; later = shadowOf(main).getNextStartedActivity()) {
            next = later;
        }
        return next;
    }

    /** The texts of the windows shown now (the screen, and dialogs and popups over it). */
    public static List<String> windowTexts() {
        List<String> texts = new ArrayList<String>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.isShown()) {
                collect(root, texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            // Unlike AppStart's texts, empty texts and texts with no visible area are kept.
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void waitFor(Callable<Boolean> condition) {
        try {
            // Up to 400 rounds, each an idle plus 15 ms, about 6 s. The condition is checked after
            // each idle, and an exception from it fails the test.
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // A real wait, so answers from network threads can post to the main looper.
                Thread.sleep(15);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** Pumps the main looper a while, for answers that show nothing to wait for. */
    public static void settle() {
        // Thirty rounds of 20 ms, about 0.6 s of real time; the clock doesn't move.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
