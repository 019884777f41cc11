package com.evvenix.jdqs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.URLHelper;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.utils.AdvertPerference;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.database.NetCacheDBTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Job 3, the splash: the launcher the package manager names is AppFlashActivity; it asks for the
 * SPLASH, NEWS, FLASH_BOX and BANNER_FAXIAN advert slots, refreshes the saved topic labels
 * (alias topic_category) and hands over to the main screen after 500 ms.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFlashActivityTest {

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    /**
     * Frames come as the clock is moved: a view's animation (an earlier test's late image, say)
     * would otherwise move the clock a frame at a time within one idle, past the 500 ms.
     */
    private static void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void launcherOpensTheMainScreenAfterHalfASecond() {
        assertEquals(AppFlashActivity.class.getName(), StartSupport.launchIntent().getComponent().getClassName());
        framesFollowTheClock();
        // The 500 ms count from the splash's creation, so the clock is read before the launch. 499
        // ms after it, nothing has been handed over yet.
        long created = SystemClock.uptimeMillis();
        ActivityController<AppFlashActivity> splash = StartSupport.launch();
        assertEquals(AppFlashActivity.class, GameApplicationContext.splashClass);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 499 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertFalse(splash.get().isFinishing());

        // The 500th millisecond: the splash opens the main screen and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void splashLeftEarlyOpensNothing() {
        framesFollowTheClock();
        ActivityController<AppFlashActivity> splash = StartSupport.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The splash is destroyed at 200 ms, before its hand-over is due.
        splash.pause().stop().destroy();

        // By now the hand-over would have run had it still been scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // its hand-over would open the main screen and finish it
        assertFalse(splash.get().isFinishing());
    }

    /** The advert positions the app fetched at start-up (ads.config), then the launcher. */
    private static AdvertManager launchWithAdvertConfig() {
        // The launcher asks only for positions found in the saved config, so the config answer
        // must be stored first.
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TextUtils.isEmpty(AdvertPerference.getAdvertConfig("f_advert_xinxiliu_zixun"));
            }
        });
        StartSupport.launch();
        return (AdvertManager) AppEngine.getInstance().getAdvertHelper();
    }

    private static void waitForSlots(final AdvertManager adverts) {
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // in-feed adverts are kept by their place in the feed (the first is 1)
                return adverts.getAdvertData(AdvertManager.NEWS, 1) != null
                        && adverts.getAdvertData(AdvertManager.FLASH_BOX, 0) != null
                        && adverts.getAdvertData(AdvertManager.BANNER_FAXIAN, 0) != null;
            }
        });
    }

    @Test
    public void splashFetchesTheAdvertSlotsAndTheTopicLabels() {
        // as granted on the main screen's request at an earlier start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final AdvertManager adverts = launchWithAdvertConfig();
        waitForSlots(adverts);
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The splash slot is asked for only with the rights granted above; the next test
                // checks the case without them.
                return adverts.getAdvertData(AdvertManager.SPLASH, 0) != null;
            }
        });
        // the labels answer is saved under the call the recommend tab makes
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String saved = NetCacheDBTask.getCache(URLHelper.SERVER_API_URL
                        + "?api=topic.labellist&params[alias]=topic_category", RuntimeEnvironment.getApplication());
                // Containing "code" means a JSON answer was stored, not just any value.
                return saved != null && saved.contains("\"code\"");
            }
        });
    }

    @Test
    public void withoutPhoneAndStorageRightsNoSplashAdvertIsAskedFor() {
        AdvertManager adverts = launchWithAdvertConfig();
        waitForSlots(adverts);
        // An absent request can't be waited for, so the looper is pumped a while before checking.
        StartSupport.settle();
        assertNull(adverts.getAdvertData(AdvertManager.SPLASH, 0));
    }
}
