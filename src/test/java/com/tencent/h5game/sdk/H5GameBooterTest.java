package com.tencent.h5game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.h5game.sdk.priv.H5GameHostBridge;
import com.tencent.mtt.game.export.GamePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Starting an H5 game the way the game-centre page and the web view's JS bridge do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5GameBooterTest {

    private final int[] mResult = {Integer.MIN_VALUE};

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

    @Test
    public void aGameStartedFromThePageRunsInTheGamePlayer() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // GameCenterFragment.JSCallback.onStartH5Game
        H5GameBooter.startH5Game(page, "1101077445", "210701", "", false, new H5GameBooter.IResultListener() {
            @Override
            public void onResult(int result) {
                mResult[0] = result;
            }
        });
        assertEquals(H5GameBooter.RESULT_OK, mResult[0]);
        // the host services the game reaches are up
        assertNotNull(H5GameHostBridge.getInstance());

        Intent start = shadowOf(page).getNextStartedActivity();
        assertEquals(X5GamePlayerActivity.ACTION_START_GAME, start.getAction());
        assertEquals("1101077445", start.getStringExtra("GameAppid"));
        assertEquals("210701", start.getStringExtra("GameCh"));
        // the manifest sends the action to the game player activity
        assertEquals(X5GamePlayerActivity.class.getName(),
                page.getPackageManager().resolveActivity(start, 0).activityInfo.name);

        X5GamePlayerActivity player = Robolectric.buildActivity(X5GamePlayerActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!player.isFinishing());
        assertNotNull(findPlayer(player.getWindow().getDecorView()));
    }

    @Test
    public void theGameCentresH5gamesdkObjectStartsTheGame() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // GameCenterFragment: mWebView.addJavascriptInterface(new H5GameJsInterface(getContext()), "h5gamesdk")
        new H5GameJsInterface(page).startH5Game("1101077445", "210701", "", "0");
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(page).getNextStartedActivity();
        assertEquals(X5GamePlayerActivity.ACTION_START_GAME, start.getAction());
        assertEquals("1101077445", start.getStringExtra("GameAppid"));
    }

    @Test
    public void aGameWithoutIdIsNotStarted() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        H5GameBooter.startH5Game(page, "", "210701", "", false, new H5GameBooter.IResultListener() {
            @Override
            public void onResult(int result) {
                mResult[0] = result;
            }
        });
        assertEquals(H5GameBooter.RESULT_INVALID_ARGS, mResult[0]);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void thePlayerClosesOnAnIntentWithoutGame() {
        Intent start = new Intent(X5GamePlayerActivity.ACTION_START_GAME);
        X5GamePlayerActivity player = Robolectric.buildActivity(X5GamePlayerActivity.class, start).setup().get();
        assertTrue(player.isFinishing());
    }
}
