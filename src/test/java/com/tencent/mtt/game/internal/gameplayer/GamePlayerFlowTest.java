/*
 * End-to-end Robolectric tests of the H5 game flow, with public static helpers for starting and
 * driving a game. A WupTestServer, started once per class, answers the SDK's getH5AppDesc request
 * with the description that describeGame registers. openGame boots the game through H5GameBooter
 * and builds X5GamePlayerActivity from the intent it starts. loadPage waits for the web view to
 * request the game URL and then reports page start and finish through its WebViewClient, and
 * playGame then waits for the floating menu's button. Tests tap views and read the web view's last
 * loaded URL to see what was sent to the game's script.
 */
package com.tencent.mtt.game.internal.gameplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.h5game.sdk.H5GameBooter;
import com.tencent.h5game.sdk.X5GamePlayerActivity;
import com.tencent.mtt.game.base.impl.wup.MTT.QBOpenWebH5AppConfig;
import com.tencent.mtt.game.base.impl.wup.MTT.QBOpenWebH5AppDescRsp;
import com.tencent.mtt.game.base.impl.wup.MTT.QBOpenWebH5AppInfo;
import com.tencent.mtt.game.internal.gameplayer.controller.GameLoadingView;
import com.tencent.mtt.game.internal.gameplayer.controller.GamePlayerViewImpl;
import com.tencent.mtt.game.internal.gameplayer.hover.HoverManager;
import com.tencent.mtt.game.internal.gameplayer.stat.PushMessageManager;
import com.tencent.x5gamesdk.common.wup.WupTestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A game started the way the game-centre page starts it (H5GameBooter): it opens in the game
 * player with the loading view, the game server describes it, the web-view engine loads its page,
 * and the floating menu comes over the running game.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlayerFlowTest {

    /**
     * Started once in startServer and stopped in stopServer; describeGame registers its answers on
     * it.
     */
    private static WupTestServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = new WupTestServer();
    }

    public static WupTestServer server() {
        return sServer;
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /**
     * The page URL is on the test server, so the helpers and tests can compare the web view's last
     * loaded URL with it.
     */
    public static String gameUrl() {
        return sServer.url() + "/games/jump/index.html";
    }

    /** The game server's description of a landscape game on the web-view engine. */
    public static void describeGame(String name) {
        describeGame(name, gameUrl());
    }

    /**
     * Takes an explicit URL, so a test can make the server describe a game with an empty address.
     */
    static void describeGame(String name, String url) {
        QBOpenWebH5AppDescRsp rsp = new QBOpenWebH5AppDescRsp();
        rsp.appInfo = new QBOpenWebH5AppInfo();
        rsp.appInfo.appName = name;
        rsp.appInfo.url = url;
        rsp.config = new QBOpenWebH5AppConfig();
        rsp.config.mode = 2;
        rsp.config.level = 1;
        rsp.config.enabled = 1;
        // Registers rsp as the stRsp field of the reply to getH5AppDesc.
        sServer.answer("getH5AppDesc", "stRsp", rsp);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, and idles the main looper first
     * in each round so posted work runs. It then checks once more, so a timeout fails with the
     * given message.
     */
    public static void waitUntil(String what, Check check) throws Exception {
        for (int i = 0; i < 500 && !check.ok(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(what, check.ok());
    }

    public interface Check {
        boolean ok();
    }

    /**
     * Depth-first: returns the view itself if it matches, else the first match among its children
     * in order, or null when none matches.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String shownText(View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    /**
     * Only shown TextViews count, each followed by '|', so neighbouring labels stay apart in the
     * joined text.
     */
    private static void collectText(View view, StringBuilder text) {
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** What the player shows for a started game, up to its page loading in the web view. */
    public static class RunningGame {
        public String gameId;
        public X5GamePlayerActivity activity;
        /**
         * Found by openGame anywhere under the activity's decor view.
         */
        public GamePlayerViewImpl player;
        /**
         * Null until loadPage finds the WebView inside the player.
         */
        public WebView page;
    }

    public static RunningGame startGame(String gameId, String name) throws Exception {
        describeGame(name);
        return openGame(gameId);
    }

    static RunningGame openGame(String gameId) throws Exception {
        Activity centre = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts at Integer.MIN_VALUE, so the assertion below fails if the listener was not called
        // before startH5Game returned.
        final int[] booted = {Integer.MIN_VALUE};
        H5GameBooter.startH5Game(centre, gameId, "210701", "", false, new H5GameBooter.IResultListener() {
            @Override
            public void onResult(int result) {
                booted[0] = result;
            }
        });
        assertEquals(H5GameBooter.RESULT_OK, booted[0]);
        // the game server of this test
        sServer.pointSdkHere();
        // Robolectric records the intent that the booter starts from the centre activity instead
        // of launching it, so the test builds the player activity from that intent itself.
        Intent start = shadowOf(centre).getNextStartedActivity();

        final RunningGame game = new RunningGame();
        game.gameId = gameId;
        game.activity = Robolectric.buildActivity(X5GamePlayerActivity.class, start).setup().get();
        // The assertion fails if the window holds no GamePlayerViewImpl.
        game.player = find(game.activity.getWindow().getDecorView(), GamePlayerViewImpl.class);
        assertNotNull("the game player is the activity's view", game.player);
        return game;
    }

    static void loadPage(final RunningGame game) throws Exception {
        // The web view is looked up again on every poll because it may be added after the activity
        // starts; the wait ends once it has been asked to load gameUrl().
        waitUntil("the game's page is loading in the web-view engine", new Check() {
            @Override
            public boolean ok() {
                game.page = find(game.player, WebView.class);
                return game.page != null && gameUrl().equals(shadowOf(game.page).getLastLoadedUrl());
            }
        });
        ShadowWebView page = shadowOf(game.page);
        // Robolectric's WebView loads nothing, so page start and then page finish are reported to
        // the player's WebViewClient by hand, in the order a real load gives.
        page.getWebViewClient().onPageStarted(game.page, gameUrl(), null);
        page.getWebViewClient().onPageFinished(game.page, gameUrl());
    }

    static boolean isInside(View view, View ancestor) {
        // Walks up from the view itself and stops at the first parent that is not a View, such as
        // the view root.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** Loads the game's page and waits for the floating menu over it. */
    public static void playGame(final RunningGame game) throws Exception {
        loadPage(game);
        waitUntil("the floating menu's button is over the game", new Check() {
            @Override
            public boolean ok() {
                // The menu button has the fixed id HOVER_VIEW_ID and is searched for under the
                // player only.
                return game.player.findViewById(HoverManager.HOVER_VIEW_ID) != null;
            }
        });
    }

    static void tap(View view) {
        // Both events use the same down time and touch point (10, 10) in the view; the up follows
        // 50 ms later, so the pair forms a short tap.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    /** The view titled so that the player taps. */
    public static View menuItemByText(View root, String text) {
        List<View> found = new ArrayList<View>();
        collectTitled(root, text, found);
        // Exactly one shown view may carry the text; a duplicate or a missing one fails with the
        // text as the message.
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    static View menuItem(View menu, String title) {
        List<View> found = new ArrayList<View>();
        collectTitled(menu, title, found);
        assertEquals(title, 1, found.size());
        // The matched label's parent is cast to ViewGroup, and the item's button is taken from it.
        ViewGroup parent = (ViewGroup) found.get(0).getParent();
        // each item's button follows its label
        return parent.getChildAt(parent.indexOfChild(found.get(0)) + 1);
    }

    private static void collectTitled(View view, String title, List<View> found) {
        // contentEquals compares the title with whatever CharSequence the TextView holds, such as
        // a Spanned, character by character.
        if (view instanceof TextView && view.isShown() && title.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitled(((ViewGroup) view).getChildAt(i), title, found);
            }
        }
    }

    @Test
    public void theFloatingMenuOverTheGameTellsTheGameAndItsExitClosesThePlayer() throws Exception {
        final RunningGame game = startGame("40002", "星际跳跃");
        playGame(game);

        // Opens the floating menu; the player tells the page by loading a URL that contains
        // hover_menu_show.
        tap(game.player.findViewById(HoverManager.HOVER_VIEW_ID));
        idle();
        final ShadowWebView page = shadowOf(game.page);
        waitUntil("the game hears that the menu opened", new Check() {
            @Override
            public boolean ok() {
                return page.getLastLoadedUrl().contains("hover_menu_show");
            }
        });
        // The items are looked up while the menu is still shown, because collectTitled counts only
        // shown TextViews.
        View exit = menuItem(game.player, "退出游戏");
        assertNotNull(menuItem(game.player, "个人中心"));
        assertNotNull(menuItem(game.player, "分享"));

        exit.performClick();
        idle();
        assertTrue("the player closes", game.activity.isFinishing());
        assertNull("the game's page is taken off", find(game.player, WebView.class));
        // the closed player is no longer among those that take pushes
        Field receivers = PushMessageManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        for (Object receiver : (List) receivers.get(PushMessageManager.getInstance())) {
            Field view = receiver.getClass().getDeclaredField("view");
            view.setAccessible(true);
            assertTrue("the closed player takes no pushes", view.get(receiver) != game.player);
        }
    }

    @Test
    public void aSignInTheGameAsksForEndsFailedWhenThePlayerBacksOut() throws Exception {
        final RunningGame game = startGame("40003", "星际跳跃");
        playGame(game);

        // the page's script: tbs_bridge.nativeExec("gameplayer", "login", callbackId, args)
        Object bridge = shadowOf(game.page).getJavascriptInterface("tbs_bridge");
        bridge.getClass().getMethod("nativeExec", String.class, String.class, String.class, String.class)
                .invoke(bridge, "gameplayer", "login", "cb7", "{\"appid\":\"40003\",\"loginType\":\"qq\"}");

        // the host shows its QQ sign-in (its QQ Connect bridge or the QQ web page); the player backs out
        waitUntil("the host's QQ sign-in is shown", new Check() {
            @Override
            public boolean ok() {
                return signInShown(game.activity);
            }
        });
        // Backs out through whichever sign-in signInShown saw, either the bridge activity or a
        // dialog.
        backOutOfSignIn(game.activity);

        final ShadowWebView page = shadowOf(game.page);
        waitUntil("the game gets the answer", new Check() {
            @Override
            public boolean ok() {
                // The answer reaches the game as a script URL that calls callbackFromNative with
                // the callback id cb7 given in the request.
                return page.getLastLoadedUrl().contains("callbackFromNative('cb7'");
            }
        });
        String answer = page.getLastLoadedUrl();
        // A failed login gives result -2 with an empty qbopenid; no user info is stored for the
        // game, and the player stays open.
        assertTrue(answer, answer.contains("\"result\":-2"));
        assertTrue(answer, answer.contains("\"qbopenid\":\"\""));
        assertNull(com.tencent.mtt.game.internal.login.GameAccountManager.getInstance().getUserInfoByGameId("40003"));
        assertFalse(game.activity.isFinishing());
    }

    /**
     * Kept because getNextStartedActivity hands out each intent only once while signInShown may be
     * polled many times; backOutOfSignIn clears it.
     */
    private static Intent sSignInActivity;

    static boolean signInShown(Activity game) {
        if (sSignInActivity == null) {
            sSignInActivity = shadowOf(game).getNextStartedActivity();
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // True when either an activity was started or a dialog is showing, so either form of the
        // host's sign-in is accepted.
        return sSignInActivity != null || (dialog != null && dialog.isShowing());
    }

    static void backOutOfSignIn(Activity game) {
        if (sSignInActivity != null) {
            // QQ Connect's bridge activity: no QQ user signs in, so it answers cancelled
            Robolectric.buildActivity(com.tencent.h5game.sdk.qcsupply.QCBridgeActivityBase.class, sSignInActivity).setup();
            sSignInActivity = null;
        } else {
            // With no activity started, the sign-in is the latest dialog, and dismissing it backs
            // out.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void aGameTheServerGivesNoAddressShowsTheLoadErrorAndItsRetryKeepsThePlayerOpen() throws Exception {
        // The empty URL gives a description with no game address, which puts the loading view into
        // its error state.
        describeGame("星际跳跃", "");
        final RunningGame game = openGame("40004");
        waitUntil("the loading view shows the error and its button", new Check() {
            @Override
            public boolean ok() {
                return shownText(game.player).contains(" 重新加载 ");
            }
        });

        // the engine had no page to load yet when the player asks it to load the game again
        game.player.findViewById(0).performClick();
        idle();
        // Retrying must leave the player open even though no page was ever loaded.
        assertFalse(game.activity.isFinishing());
    }

    @Test
    public void aGameOpensInThePlayerWithItsLoadingViewThenShowsItsPage() throws Exception {
        final RunningGame game = startGame("40001", "星际跳跃");

        // the loading view is up at once; the game server was asked about the game
        GameLoadingView loading = find(game.player, GameLoadingView.class);
        assertNotNull(loading);
        assertTrue(loading.isShown());
        String text = shownText(game.player);
        // Either loading text is accepted, since the step reached by the time of the check can
        // vary.
        assertTrue(text, text.contains("正在获取游戏信息") || text.contains("游戏加载中"));
        // The last request the server saw must be the description request for this start.
        assertEquals("getH5AppDesc", sServer.calls().get(sServer.calls().size() - 1).func);

        loadPage(game);
        // The loading view stays a direct child of the player while the page sits inside the
        // player's first child, so the loading view lies over it.
        assertTrue("the page is under the loading view", loading.getParent() == game.player
                && isInside(game.page, game.player.getChildAt(0)));
        // 6 is ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        assertEquals("the landscape game turns the screen", 6, game.activity.getRequestedOrientation());

        // when the page has loaded, the loading view goes and the floating menu comes
        final GameLoadingView shown = loading;
        waitUntil("the loading view is gone", new Check() {
            @Override
            public boolean ok() {
                // The loading view is removed from the player rather than hidden, so its parent
                // becomes null.
                return shown.getParent() == null;
            }
        });
        waitUntil("the floating menu's button is over the game", new Check() {
            @Override
            public boolean ok() {
                return game.player.findViewById(HoverManager.HOVER_VIEW_ID) != null;
            }
        });
        assertFalse(game.activity.isFinishing());
    }
}
