package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import com.evvenix.corelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 10, the first-use guide: the main screen opens it with the page type ("type" 0 user,
 * 1 game, 2 recommend); leaving it marks that guide as seen in "guide_game".
 */
@RunWith(RobolectricTestRunner.class)
public class GuideAcitityTest {

    private ActivityController<GuideAcitity> open(int type) {
        Context app = RuntimeEnvironment.getApplication();
        // As MainActivity.done(page) opens it.
        Intent intent = new Intent(app, GuideAcitity.class);
        intent.putExtra("type", type);
        return Robolectric.buildActivity(GuideAcitity.class, intent).setup();
    }

    private SharedPreferences guidePrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("guide_game", Context.MODE_PRIVATE);
    }

    @Test
    public void userGuideIsMarkedSeenWhenFinished() {
        GuideAcitity activity = open(0).get();
        View finishButton = activity.findViewById(R.id.guide_BtnImg);
        assertEquals(View.VISIBLE, finishButton.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.guide_BtnNextImg).getVisibility());

        finishButton.performClick();

        assertTrue(activity.isFinishing());
        assertEquals("1", guidePrefs().getString("userGuide", ""));
        assertEquals("", guidePrefs().getString("gameGuide", ""));
    }

    @Test
    public void gameAndRecommendGuidesKeepTheirOwnFlags() {
        open(1).get().findViewById(R.id.guide_BtnImg).performClick();
        assertEquals("1", guidePrefs().getString("gameGuide", ""));
        assertEquals("", guidePrefs().getString("recommedGuide", ""));

        open(2).get().findViewById(R.id.guide_BtnImg).performClick();
        assertEquals("1", guidePrefs().getString("recommedGuide", ""));
        assertEquals("", guidePrefs().getString("userGuide", ""));
    }

    @Test
    public void backKeyDoesNotLeaveTheGuideNorMarkIt() {
        GuideAcitity activity = open(0).get();

        boolean consumed = activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(consumed);
        assertFalse(activity.isFinishing());
        assertEquals("", guidePrefs().getString("userGuide", ""));
    }
}
