/*
 * One Robolectric test for the game centre, opened through the topic helper's game-centre slot
 * from a bare activity. It checks the URL loaded with the app's game parameters and that both
 * JavaScript objects are registered on the web view. It then calls the bridge's game-opening
 * method directly and checks its return codes.
 */
package com.evvenix.report.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.report.R;
import com.evvenix.report.TempletbStart;
import com.evvenix.ui.JSCallHelper_new;
import com.tencent.h5game.sdk.H5GameJsInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 91, the game centre (page slot T.ex18, push type 162): the H5 game-centre page with the
 * app's game parameters, the "androidInterface" bridge and the H5 game SDK's "h5gamesdk" object;
 * the page's openTencentGame starts the game through H5GameBooter.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterActvityTest {

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Test
    public void gameCentrePageGetsTheBridgesAndStartsGames() {
        // The app environment is started before the topic helper is used to route the page.
        TempletbStart.start();
        // A plain activity is enough as the host, because only the Intent it records is needed.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(from, TopicHelper.EXTERNAL_PAGE_GAME_CENTER, null);
        Intent started = shadowOf(from).getNextStartedActivity();
        GameCenterActvity centre = Robolectric.buildActivity(GameCenterActvity.class, started).setup().get();

        WebView web = (WebView) centre.findViewById(R.id.webView);
        // The page URL gets the game and platform parameters appended as a query string.
        assertEquals(GameCenterActvity.WEBPAGE_URL + "?game=jdqs&platform=1", shadowOf(web).getLastLoadedUrl());
        assertTrue(GameCenterActvity.WEBPAGE_URL.startsWith("https://game."));
        assertTrue(shadowOf(web).getJavascriptInterface("h5gamesdk") instanceof H5GameJsInterface);
        // The close button is hidden on this page.
        assertEquals(View.GONE, centre.findViewById(R.id.close).getVisibility());

        JSCallHelper_new bridge = (JSCallHelper_new) shadowOf(web).getJavascriptInterface("androidInterface");
        // The bridge returns 0 for a given game id and -2 when the id is empty.
        assertEquals(0, bridge.jsCall("openTencentGame", "{\"gameId\":\"1000\"}", ""));
        assertEquals(-2, bridge.jsCall("openTencentGame", "{\"gameId\":\"\"}", ""));
    }
}
