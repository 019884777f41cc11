/*
 * Unit tests of LoadingController's error and progress rules, driven directly through
 * onPrepareProgress and its show methods rather than through a running game. setUp attaches the
 * controller to a bare FrameLayout in a plain activity and wires two recording fakes, the engine
 * delegate and the action listener. Each fake appends a phrase to mAsked on every call. Tests then
 * read the shown text and the recorded order. In these tests onPrepareProgress gets negative codes
 * for errors and non-negative ones for load steps.
 */
package com.tencent.mtt.game.internal.gameplayer.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.h5game.sdk.priv.GameSdkInitializer;
import com.tencent.mtt.game.export.IGamePlayerClient;
import com.tencent.mtt.game.internal.gameplayer.setting.SettingManager;
import com.tencent.mtt.game.internal.gameplayer.tips.SplashTipsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The loading screen's rules: which load step or error shows what, and what its button asks for. */
@RunWith(RobolectricTestRunner.class)
public class LoadingRulesTest {

    /**
     * Records each retry, download and exit request in call order; the first test compares its
     * whole contents.
     */
    private final List<String> mAsked = new ArrayList<String>();
    private FrameLayout mPlayer;
    private LoadingController mLoading;

    private final IGamePlayerClient.GameEngineLoaderDelegate mEngine = new IGamePlayerClient.GameEngineLoaderDelegate() {
        @Override
        public void retry() {
            mAsked.add("retry engine load");
        }

        @Override
        public void pauseDownload() {
            mAsked.add("pause download");
        }

        @Override
        public void resumeDownload() {
            mAsked.add("resume download");
        }

        @Override
        public void stopDownload() {
            mAsked.add("stop download");
        }
    };

    private final LoadingActionListener mActions = new LoadingActionListener() {
        @Override
        public void onRetryLoad() {
            mAsked.add("load game info again");
        }

        @Override
        public void onRetryReboot() {
            mAsked.add("reboot game activity");
        }

        @Override
        public void exitGame() {
            mAsked.add("exit game");
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        GameSdkInitializer.initialize(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mPlayer = new FrameLayout(activity);
        activity.setContentView(mPlayer);
        mLoading = new LoadingController(activity);
        mLoading.setActionListener(mActions);
        // The controller is attached filling the player (-1 is MATCH_PARENT), and the looper is
        // then idled so anything attach posted has run before a test reads the views.
        mLoading.attach(mPlayer, new FrameLayout.LayoutParams(-1, -1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shownText() {
        StringBuilder text = new StringBuilder();
        collect(mPlayer, text);
        return text.toString();
    }

    /**
     * Same walk as the shared shownText helper: shown TextViews in tree order, each followed by
     * '|', so a label and its button read as "label| button |".
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private void pressErrorButton() {
        // The error button is reached by id 0 under the player.
        mPlayer.findViewById(0).performClick();
    }

    @Test
    public void eachErrorShowsItsTextAndItsButtonAsksForTheRightRetry() {
        // Code -1 gives PLUGIN_LOAD_ERROR, whose button calls the engine delegate's retry.
        mLoading.onPrepareProgress(-1, 0, "引擎", mEngine, null);
        assertEquals(LoadingController.LoadingErrorType.PLUGIN_LOAD_ERROR, mLoading.getErrorType());
        assertTrue(shownText(), shownText().contains("游戏引擎加载失败| 重新加载 |"));
        pressErrorButton();

        // The game-info error's button asks the action listener to load the info again.
        mLoading.showGameInfoError();
        assertTrue(shownText(), shownText().contains("游戏信息获取失败"));
        pressErrorButton();

        // Code -6 is the engine-init failure; its button asks for a reboot of the game activity.
        mLoading.onPrepareProgress(-6, 0, "", mEngine, null);
        assertTrue(shownText(), shownText().contains("游戏引擎初始化失败"));
        pressErrorButton();

        // The unsupported-device error's button exits the game.
        mLoading.showCpuUnsupported();
        assertTrue(shownText(), shownText().contains("该设备暂不能支持运行本游戏"));
        pressErrorButton();

        // One entry per press, in order, shows that each error gave the button its own action.
        assertEquals("[retry engine load, load game info again, reboot game activity, exit game]", mAsked.toString());
    }

    @Test
    public void aCpuErrorAfterALoadErrorShowsTheCloseButton() {
        // Code -2 shows the retry button first, so the test checks that the later CPU error
        // replaces it with the close button.
        mLoading.onPrepareProgress(-2, 0, "", mEngine, null);
        assertTrue(shownText(), shownText().contains(" 重新加载 "));
        mLoading.showCpuUnsupported();
        assertTrue(shownText(), shownText().contains("该设备暂不能支持运行本游戏，欢迎体验其它游戏| 关闭 |"));
    }

    @Test
    public void loadStepsGoBackToTheLoadingTextAndHideTheError() {
        mLoading.onPrepareProgress(-2, 0, "", mEngine, null);
        assertEquals(LoadingController.LoadingErrorType.RUNTIME_GAME_LOADING_ERROR, mLoading.getErrorType());
        // A load step of 7 with progress 40 clears the error and shows the percentage in the
        // loading text.
        mLoading.onPrepareProgress(7, 40, "", mEngine, null);
        assertEquals(LoadingController.LoadingErrorType.NONE, mLoading.getErrorType());
        assertTrue(shownText(), shownText().contains("(40%)"));
        assertTrue(mLoading.isAttached());
        mLoading.detach(mPlayer);
        assertEquals(false, mLoading.isAttached());
    }

    @Test
    public void anErrorRightAfterTheInstallStepStaysOnScreen() {
        // After step 1, idling one second runs whatever was posted; the space error must still be
        // the one shown afterwards.
        mLoading.onPrepareProgress(1, 0, "", mEngine, null);
        mLoading.onPrepareProgress(-3, 0, "", mEngine, null);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(LoadingController.LoadingErrorType.SPACE_NOT_ENOUGHT_ERROR, mLoading.getErrorType());
    }

    @Test
    public void tipsReplacedByAShorterListKeepRotating() {
        SplashTipsManager tips = SplashTipsManager.getInstance();
        // The stamp and the current tips are saved so the finally block can restore the
        // singleton's state; each update passes a newer stamp than the last.
        long stamp = SettingManager.getInstance().getSplashTipsTimeStamp();
        ArrayList before = tips.getShuffledTips();
        try {
            tips.updateTips(Arrays.asList("tip 1", "tip 2", "tip 3"), stamp + 1);
            mLoading.onPrepareProgress(7, 10, "", mEngine, null);
            // Idles three seconds with three tips, then three more after the list shrinks to one;
            // the loading view must still be visible at the end.
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            tips.updateTips(Arrays.asList("tip 1"), stamp + 2);
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            assertTrue(mLoading.isLoadingVisible());
        } finally {
            mLoading.detach(mPlayer);
            tips.updateTips(before, stamp);
        }
    }
}
