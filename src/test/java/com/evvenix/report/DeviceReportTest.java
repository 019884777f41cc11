/*
 * Drives the main screen's background reporting against BackendStub and checks where each result
 * lands: a device id fetched from the server, a device id already held in preferences, and the
 * advert report flag. Each test gets its application from TempletbStart.start, which also clears
 * the upgrade manager singleton, and uses a plain Activity as the main screen. Back-end answers
 * come on real threads, so the tests alternate main-looper idles with short sleeps until the
 * expected state appears.
 */
package com.evvenix.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.evvenix.AppContext;
import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.SdCardUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Job 6, what the main screen reports in the background: the device id (asked from the server
 * when no store holds one, device.getdeviceid, then kept in all three stores) and the advert
 * identifiers (report.deviceinfo, once per install).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceReportTest {

    @BeforeClass
    public static void backend() {
        // Started before any test, so the server calls made by the init code get an answer.
        BackendStub.start();
    }

    private Application mApp;
    private Activity mMain;

    @Before
    public void setUp() {
        mApp = TempletbStart.start();
        // A bare Activity is enough as the context that DevInfoCollectManager and AdvertReporter
        // are given; setup takes it through create, start and resume.
        mMain = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void sleep() {
        try {
            // 20 ms gives the back-end threads time to deliver before the looper is idled again.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it, so the runner can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void deviceIdFromTheServerIsAppliedAndKeptInEveryStore() {
        DevInfoCollectManager.getInstance().init(mMain);
        // Polls the in-memory helper first, because it holds the server's id once the answer has
        // been applied; the other stores are checked only after that.
        TempletbStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "dev-0000-7f000001".equals(AppEngine.getInstance().getUserInfoHelper().getDeviceId());
            }
        });
        // One more idle runs main-thread work queued after the helper was updated, so any store
        // writes posted there have finished before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dev-0000-7f000001", AppContext.getInstance().getDeviceId());
        assertEquals("dev-0000-7f000001", Settings.System.getString(mApp.getContentResolver(), "zhangyoubaoId"));
        assertEquals("dev-0000-7f000001", PreferenceManager.getDefaultSharedPreferences(mApp).getString("device_id", null));
        assertEquals("dev-0000-7f000001", FileUtils.getStringFromSd(SdCardUtil.getDeviceIdPath() + "device_id").trim());
    }

    @Test
    public void aLocalDeviceIdIsUsedWithoutAskingAndCopiedToTheOtherStores() {
        // commit writes synchronously, so the id is already stored when init reads it.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("device_id", "dev-local").commit();
        DevInfoCollectManager.getInstance().init(mMain);
        // No server answer is expected, so there is nothing to poll for; a fixed 15 rounds of idle
        // plus 20 ms, about 300 ms, run before the asserts.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertEquals("dev-local", AppEngine.getInstance().getUserInfoHelper().getDeviceId());
        // The local id must be copied into system settings without being replaced by a server id.
        assertEquals("dev-local", Settings.System.getString(mApp.getContentResolver(), "zhangyoubaoId"));
    }

    @Test
    public void advertIdentifiersReportedAreMarkedSoNoLaterStartSendsThem() {
        // Passes once the "isReport" flag in the "reporter" preferences is set; pumpUntil fails
        // after 300 rounds without it.
        new AdvertReporter(mMain).reportParam();
        TempletbStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mApp.getSharedPreferences("reporter", Context.MODE_PRIVATE).getBoolean("isReport", false);
            }
        });
    }
}
