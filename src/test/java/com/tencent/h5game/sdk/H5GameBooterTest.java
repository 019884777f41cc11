/*
 * Drives H5 game starts from end to end under Robolectric. Each path builds the launching page
 * from the Intent the app fires, takes the JavaScript object that page's WebView registered, and
 * calls it as page script would. It then checks the Intent captured from that page's shadow and,
 * in the first test, builds the player activity from it. Robolectric does not deliver started
 * activities by itself, so each hop is done by hand with getNextStartedActivity and buildActivity.
 * Two further tests call H5GameBooter.startH5Game with an empty id and build the player from a
 * bare Intent.
 */
package com.tencent.h5game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.report.R;
import com.evvenix.report.TempletbStart;
import com.evvenix.report.ui.GameCenterActvity;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.ui.JSCallHelper_new;
import com.tencent.h5game.sdk.priv.H5GameHostBridge;
import com.tencent.mtt.game.export.GamePlayerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starting an H5 game the way the app does from its start: the game-centre page, its h5gamesdk object
 * and the web page's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class H5GameBooterTest {

    @BeforeClass
    public static void backend() {
        // Runs once before every test in the class, so whatever it starts is up before any page
        // below is built.
        BackendStub.start();
    }

    /**
     * Written by the listener in aGameWithoutIdIsNotStarted. Starting at Integer.MIN_VALUE lets
     * the assertion fail when the listener never ran, as long as no result code has that value.
     */
    private final int[] mResult = {Integer.MIN_VALUE};

    /**
     * Depth-first, with children in index order: the view itself is checked before its children,
     * the first GamePlayerView found is returned, and null comes back when the tree holds none.
     */
    private static GamePlayerView findPlayer(View view) {
        if (view instanceof GamePlayerView) {
            return (GamePlayerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GamePlayerView found = findPlayer(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The app's start, then the game-centre page (page slot T.ex18) as the app opens it. */
    private static GameCenterActvity openGameCentre() {
        TempletbStart.start();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // gotoExternalPage only records a start on the throwaway activity. The Intent is taken
        // back from its shadow, so GameCenterActvity is built with exactly the action and extras
        // the app set.
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(from, TopicHelper.EXTERNAL_PAGE_GAME_CENTER, null);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(GameCenterActvity.class, started).setup().get();
    }

    @Test
    public void aGameStartedFromThePageRunsInTheGamePlayer() {
        GameCenterActvity centre = openGameCentre();
        WebView web = (WebView) centre.findViewById(R.id.webView);
        // the page's openTencentGame: GameCenterFragment.JSCallback.onOpenTencetGame → H5GameBooter.startH5Game
        JSCallHelper_new bridge = (JSCallHelper_new) shadowOf(web).getJavascriptInterface("androidInterface");
        // jsCall answers 0 when the bridge accepts the call. The JSON carries only gameId, so the
        // "210701" channel checked below does not come from the script's arguments.
        assertEquals(0, bridge.jsCall("openTencentGame", "{\"gameId\":\"1101077445\"}", ""));
        // the host services the game reaches are up
        assertNotNull(H5GameHostBridge.getInstance());

        // The game start is read from the centre activity's shadow, where a start made from inside
        // its page lands.
        Intent start = shadowOf(centre).getNextStartedActivity();
        assertEquals(X5GamePlayerActivity.ACTION_START_GAME, start.getAction());
        assertEquals("1101077445", start.getStringExtra("GameAppid"));
        assertEquals("210701", start.getStringExtra("GameCh"));
        // the manifest sends the action to the game player activity
        assertEquals(X5GamePlayerActivity.class.getName(),
                centre.getPackageManager().resolveActivity(start, 0).activityInfo.name);

        X5GamePlayerActivity player = Robolectric.buildActivity(X5GamePlayerActivity.class, start).setup().get();
        // Runs work the player posted to the main looper during setup, so its view tree is
        // complete and any early finish has happened before the two checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!player.isFinishing());
        assertNotNull(findPlayer(player.getWindow().getDecorView()));
    }

    @Test
    public void theGameCentresH5gamesdkObjectStartsTheGame() {
        GameCenterActvity centre = openGameCentre();
        WebView web = (WebView) centre.findViewById(R.id.webView);
        // GameCenterFragment: mWebView.addJavascriptInterface(new H5GameJsInterface(getContext()), "h5gamesdk")
        H5GameJsInterface sdk = (H5GameJsInterface) shadowOf(web).getJavascriptInterface("h5gamesdk");
        sdk.startH5Game("1101077445", "210701", "", "0");
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(centre).getNextStartedActivity();
        assertEquals(X5GamePlayerActivity.ACTION_START_GAME, start.getAction());
        assertEquals("1101077445", start.getStringExtra("GameAppid"));
    }

    @Test
    public void theWebPagesBridgeStartsTheGameWithTheAppsChannel() {
        // The storage grants go on the object TempletbStart.start() returns, before the web page
        // activity is created.
        shadowOf(TempletbStart.start()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://127.0.0.1:18800/h5/page.html");
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(from, TopicHelper.EXTERNAL_PAGE_WEBPLAY, bundle);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        WebView web = (WebView) page.findViewById(R.id.alb_detail);
        // WebViewActivity.JSCallback.onOpenTencetGame → H5GameBooter.startH5Game
        JSCallHelper_new bridge = (JSCallHelper_new) shadowOf(web).getJavascriptInterface("androidInterface");
        assertEquals(0, bridge.jsCall("openTencentGame", "{\"gameId\":\"1101077445\"}", ""));
        Intent start = shadowOf(page).getNextStartedActivity();
        assertEquals(X5GamePlayerActivity.ACTION_START_GAME, start.getAction());
        assertEquals("1101077445", start.getStringExtra("GameAppid"));
        // Unlike the game-centre path, this bridge puts the app's configured channel string in
        // GameCh rather than "210701".
        assertEquals("YOUR_H5GAME_CHANNEL_ID", start.getStringExtra("GameCh"));
    }

    @Test
    public void aGameWithoutIdIsNotStarted() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty game id with a valid channel. The listener must have run before startH5Game
        // returns, because the check follows without idling the looper.
        H5GameBooter.startH5Game(page, "", "210701", "", false, new H5GameBooter.IResultListener() {
            @Override
            public void onResult(int result) {
                mResult[0] = result;
            }
        });
        assertEquals(H5GameBooter.RESULT_INVALID_ARGS, mResult[0]);
        // Invalid arguments stop the booter before any Intent is sent.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void thePlayerClosesOnAnIntentWithoutGame() {
        // The action alone, with no GameAppid extra. Setup by itself makes the player finish, with
        // no looper idle needed.
        Intent start = new Intent(X5GamePlayerActivity.ACTION_START_GAME);
        X5GamePlayerActivity player = Robolectric.buildActivity(X5GamePlayerActivity.class, start).setup().get();
        assertTrue(player.isFinishing());
    }
}
