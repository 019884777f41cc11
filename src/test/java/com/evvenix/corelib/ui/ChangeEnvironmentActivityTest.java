/*
 * Drives the environment switch end to end through Robolectric: the Settings screen opens the
 * switch screen, a radio choice and a confirm dialog lead to a new saved API type, a sign-out, a
 * finishing screen and a restart alarm. A second test checks that the debug rows stay hidden
 * without privilege. The stub back end is started once for the class, before any activity is
 * built.
 */
package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.corelib.R;
import com.evvenix.jdqs.AppFlashActivity;
import com.evvenix.jdqs.StartSupport;
import com.evvenix.module.user.ui.activity.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Job 11, the environment switch: for a user with privilege 1, Settings shows the "change
 * environment" row (user slot 2); the screen names the current API type, and switching writes
 * the new API_TYPE, signs the user out and has the launcher opened again a second later.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeEnvironmentActivityTest {

    /**
     * Runs once before the class's tests, so every screen built below already has the stub back
     * end to answer its start-up requests.
     */
    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    /**
     * The steps must run in this order, because each screen or dialog is reached from the one
     * before it.
     */
    @Test
    public void switchingWritesTheApiTypeSignsOutAndRestarts() {
        // The privilege value "1" is what makes the change-environment row visible.
        Intent next = StartSupport.openSettings("1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        settings.findViewById(R.id.changeEnvir).performClick();
        // Clicking the row does not create the screen; it only records the intent, which is then
        // checked and used to build the activity by hand.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangeEnvironmentActivity.class.getName(), started.getComponent().getClassName());
        ChangeEnvironmentActivity env = Robolectric.buildActivity(ChangeEnvironmentActivity.class, started).setup().get();
        // Before the switch, the header names the environment that is currently stored.
        assertEquals("当前环境：正式环境", ((TextView) env.findViewById(R.id.current_environment)).getText().toString());

        ((RadioButton) env.findViewById(R.id.enviro_id_01)).setChecked(true);
        // Clicking change only queues the confirm dialog fragment, and idling the main looper
        // commits it.
        env.findViewById(R.id.change).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the last DialogFragment found; if none is found, confirm stays null and the click
        // below fails the test.
        AlertDialog confirm = null;
        for (Fragment f : env.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                confirm = (AlertDialog) ((DialogFragment) f).getDialog();
            }
        }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The API_TYPE preferences file now holds "0", the value written for the first radio
        // button.
        assertEquals("0", env.getSharedPreferences("API_TYPE", Context.MODE_PRIVATE).getString("api_type", null));
        assertFalse(AppEngine.getInstance().getUserInfoHelper().isLogin());
        assertTrue(env.isFinishing());
        // The restart is a pending intent scheduled with AlarmManager, so the test reads the next
        // scheduled alarm and checks the intent it would start.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AppFlashActivity.class.getName(),
                shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
    }

    /**
     * With privilege "0", neither debug row is shown.
     */
    @Test
    public void withoutPrivilegeTheDebugRowsAreHidden() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, StartSupport.openSettings("0"))
                .setup().get();
        assertFalse(settings.findViewById(R.id.changeEnvir).isShown());
        assertFalse(settings.findViewById(R.id.showUcmConfig).isShown());
    }
}
