/*
 * Tests which process LaunchHelper.quickStart treats as the dex-only one, and how LoadDexActivity
 * behaves. runAs fakes the process name by giving the shadow ActivityManager a single process
 * entry with this process's pid and the given name. The install test runs the main looper until
 * the screen finishes or the loop gives up.
 */
package com.evvenix.corelib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.evvenix.corelib.ui.LoadDexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Job 2, the dex wait: the ":mini" process only optimises dex files (LoadDexActivity) and starts
 * nothing else; the main process starts normally.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchHelperTest {

    private void runAs(String processName) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Uses this process's pid, so a lookup of the current process by pid finds this entry.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), null);
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void onlyTheMiniProcessStartsQuick() {
        Application app = RuntimeEnvironment.getApplication();
        runAs(app.getPackageName() + ":mini");
        assertTrue(LaunchHelper.quickStart(app));

        runAs(app.getPackageName());
        assertFalse(LaunchHelper.quickStart(app));
    }

    @Test
    public void loadDexScreenInstallsThenCloses() {
        LoadDexActivity activity = Robolectric.buildActivity(LoadDexActivity.class).setup().get();
        // Up to 200 rounds of idling plus a 20 ms sleep, about 4 s in all, for background work to
        // finish and post back.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadDexScreenIgnoresBack() {
        // Only created, not set up, so onBackPressed runs on a screen that has only been through
        // onCreate.
        LoadDexActivity activity = Robolectric.buildActivity(LoadDexActivity.class).create().get();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
