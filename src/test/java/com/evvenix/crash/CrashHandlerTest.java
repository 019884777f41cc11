/*
 * Checks the crash handler's two duties: logging a crash under crash/ in the app folder and
 * passing it on to the handler that was installed before it. It also checks that its on/off switch
 * defaults to on. The process-wide default handler is saved when each test instance is created and
 * restored afterwards, so a test's handler does not leak into later tests.
 */
package com.evvenix.crash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.evvenix.GlobalDefine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job 1, the crash handler that start-up installs: a crash is written to crash/ under the app
 * folder and then handed on to the handler that was there before; the switch turns it off.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /**
     * Read when each test instance is constructed, which is before that test replaces the default
     * handler.
     */
    private final Thread.UncaughtExceptionHandler mOriginal = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(mOriginal);
    }

    @Test
    public void crashIsLoggedThenHandedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The crash log folder is derived from APP_PATH, so it points into the app's files
        // directory for the test.
        GlobalDefine.APP_PATH = app.getFilesDir().getAbsolutePath() + "/app/";
        final Throwable[] handedOn = new Throwable[1];
        // A recording handler is installed first, because init takes whatever default handler is
        // present as the one to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn[0] = e;
            }
        });
        CrashHandler.getInstance().init(app);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        RuntimeException crash = new IllegalStateException("boom in test");
        // The handler is invoked directly rather than by throwing, so the test thread keeps
        // running and can check the results.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, handedOn[0]);
        File[] logs = new File(GlobalDefine.APP_PATH + "crash/").listFiles();
        assertNotNull(logs);
        assertTrue(logs.length >= 1);
        // The last file listed must contain the exception's class name and message.
        String text = new String(Files.readAllBytes(logs[logs.length - 1].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("IllegalStateException: boom in test"));
    }

    @Test
    public void switchIsOnUnlessTurnedOff() {
        Application app = RuntimeEnvironment.getApplication();
        // With nothing stored under KEY_SWITCH, the switch reads true.
        assertTrue(CrashHandler.getCrashHanlderSwitch(app));
        // commit writes the preference synchronously, so the next read already sees false.
        app.getSharedPreferences(CrashHandler.SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(CrashHandler.KEY_SWITCH, false).commit();
        assertFalse(CrashHandler.getCrashHanlderSwitch(app));
    }
}
