package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.jdqs.StartSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Job 6, from the start: the main screen reports the advert identifiers (report.deviceinfo) when
 * it opens, and 3 s later (doBackground) asks the server for a device id (device.getdeviceid),
 * applies it and keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReportTest {

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Test
    public void theMainScreenReportsTheDeviceAndGetsItsIdThreeSecondsLater() {
        final Application app = RuntimeEnvironment.getApplication();
        StartSupport.startMain();
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isReport is set in "reporter" once report.deviceinfo has been sent when the main
                // screen opened.
                return app.getSharedPreferences("reporter", Context.MODE_PRIVATE).getBoolean("isReport", false);
            }
        });
        // (the id is not asserted unset before: an earlier test's late answer may have set it)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "dev-0000-7f000001".equals(AppEngine.getInstance().getUserInfoHelper().getDeviceId());
            }
        });
        // Settling lets the keep step finish, so the stored device_id can be read.
        StartSupport.settle();
        assertEquals("dev-0000-7f000001", PreferenceManager.getDefaultSharedPreferences(app).getString("device_id", null));
    }
}
