package com.evvenix.jdqs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evvenix.backend.BackendStub;
import com.evvenix.corelib.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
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
        BackendStub.start();
        return Robolectric.buildActivity(AppFlashActivity.class, launchIntent()).setup();
    }

    /** The launcher, its 500 ms, then the main screen it opened. */
    public static ActivityController<MainActivity> startMain() {
        ActivityController<AppFlashActivity> splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(15);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** Pumps the main looper a while, for answers that show nothing to wait for. */
    public static void settle() {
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
