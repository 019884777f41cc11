package com.evvenix.module.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.module.guess.ui.activity.GuessBetActivity;
import com.evvenix.module.guess.ui.widget.GuessDetailGuideView;
import com.evvenix.module.sns.SnsTestSupport.Recorder;
import com.evvenix.wallet.WalletTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 69, the guide: the first time a match's bet page opens (slot G.in0) a full-screen guide marks
 * its bet button; a tap closes it, and the page never shows it again.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideViewTest {
    private Recorder mRecorder;
    private final List<ActivityController<GuessBetActivity>> mOpened = new ArrayList<ActivityController<GuessBetActivity>>();

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Before
    public void setUp() throws Exception {
        mRecorder = new Recorder();
        WalletTestSupport.setUpApp(mRecorder.baseUrl());
        WalletTestSupport.signIn("1001", "13800000000");
    }

    @After
    public void tearDown() {
        for (ActivityController<GuessBetActivity> c : mOpened) {
            c.pause().stop().destroy();
        }
        WalletTestSupport.forgetAppState();
        mRecorder.stop();
    }

    private void openBetPage() {
        Activity match = WalletTestSupport.host();
        Bundle bundle = new Bundle();
        bundle.putString("extra_bet_info", "{\"id\":\"501\",\"content\":\"猜猜本场比赛谁会获胜\",\"bet_status\":\"1\","
                + "\"related_id\":\"88\",\"currency_type\":\"b\",\"options\":[{\"id\":\"601\",\"name\":\"RNG\"}]}");
        AppEngine.getInstance().getGuessHelper().gotoPage(match, 0, bundle);
        Intent intent = WalletTestSupport.started(match, GuessBetActivity.class);
        mOpened.add(Robolectric.buildActivity(GuessBetActivity.class, intent).setup());
        WalletTestSupport.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mRecorder.last("bet.betinfo") != null;
            }
        });
    }

    /** The window root that holds a shown guide, or null. */
    private static View guideWindow() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.isShown() && guide(root) != null) {
                return root;
            }
        }
        return null;
    }

    private static GuessDetailGuideView guide(View view) {
        if (view instanceof GuessDetailGuideView) {
            return view.getVisibility() == View.VISIBLE ? (GuessDetailGuideView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GuessDetailGuideView found = guide(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theBetPageGuideShowsOnceAndATapClosesIt() {
        openBetPage();
        View window = guideWindow();
        assertNotNull("the guide covers the first bet page", window);
        assertEquals(View.VISIBLE, guide(window).getVisibility());

        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        WalletTestSupport.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guideWindow() == null;
            }
        });

        openBetPage();
        assertNull("shown once only", guideWindow());
    }
}
