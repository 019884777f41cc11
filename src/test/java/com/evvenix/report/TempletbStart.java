package com.evvenix.report;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evvenix.backend.BackendStub;
import com.evvenix.support.lib.ucm.UcmManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * What the report, feedback, share and tinker tests share. The manifest's app does the start-up
 * (server URLs of assets/appConfig.json at the back-end stand-in, themes, page slots, the UCM
 * load); a new process would not have the upgrade manager of an earlier test yet.
 */
public final class TempletbStart {

    private TempletbStart() {
    }

    public static Application start() {
        BackendStub.start();
        // The singleton is static and survives between tests in the same process, so it is cleared
        // to start without an earlier test's state.
        resetSingleton(AppUpgradeManager.class, "sInstance");
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Waits for the remote config that the start-up loads from the back end (ucm.getconfig).
     */
    public static void loadUcm() {
        pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Non-null only once the start-up's ucm.getconfig answer has arrived.
                return UcmManager.getInstance().getConfig("f_config_upgradeApp") != null;
            }
        });
    }

    /**
     * The remote config as before its answer has come (a new UcmManager, which the start-up's
     * ucm.getconfig answer does not reach): every switch is off.
     */
    public static void ucmNotLoaded() {
        resetSingleton(UcmManager.class, "sInstance");
    }

    /**
     * Runs the main looper (back-end answers come on real threads) until the condition holds.
     */
    public static void pumpUntil(Callable<Boolean> condition) {
        try {
            // At most 300 rounds of idle plus 20 ms, about six seconds, before timing out.
            for (int i = 0; i < 300; i++) {
                // Idles before each check, so results posted to the main looper by finished
                // background work are applied first.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition or an interrupted sleep fails the test the same way
            // as a timeout.
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out waiting");
    }

    private static void resetSingleton(Class<?> cls, String field) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            // Sets the static field to null; the instance argument is ignored for static fields.
            f.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
