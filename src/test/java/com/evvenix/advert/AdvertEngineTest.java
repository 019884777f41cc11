/*
 * Robolectric tests for the advert engine against a stubbed back end. setUp starts the templates
 * and UCM, takes the AdvertManager the start-up created, and pumps until config version "1" is
 * stored. Each test then drives the splash activity, the manager's show and report calls, or the
 * cache helpers. tearDown drops the cached splash advert and the UCM singleton so the next test
 * starts from nothing. Helpers wait for a slot's advert, find overlay views by their advert root,
 * and count close callbacks in mClosed.
 */
package com.evvenix.advert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.evvenix.advert.activity.AdvertCacheUitl;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.activity.BaseAdvertActivity;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.utils.AdvertPerference;
import com.evvenix.backend.BackendStub;
import com.evvenix.base.AdvertCloseListener;
import com.evvenix.base.AppEngine;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.TempletaStart;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 87, the advert engine: at start-up the app makes the AdvertManager and fetches the advert
 * config (ads.config) and CPS (ads.cps); the splash (BaseAdvertActivity) asks for the splash,
 * news, flash-box and discover slots (ads.get), each advert is cached with its pictures, and the
 * splash advert is shown over the main screen until it counts down or is skipped, its show
 * beacon reported.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertEngineTest {
    /**
     * The app's own manager, cast from AppEngine's advert helper, so the tests see the same cache
     * and config the start-up filled.
     */
    private AdvertManager mManager;
    /**
     * JUnit makes a new test instance per method, so this close count starts at 0 in every test.
     */
    private int mClosed;

    @BeforeClass
    public static void startBackend() {
        // The stub back end is started once per class and answers ads.config, ads.cps and ads.get
        // for every test.
        BackendStub.start();
    }

    @Before
    public void setUp() {
        TempletaStart.start();
        TempletaStart.loadUcm();
        // the start-up made the manager and asked for the config and CPS (initAdvertManager)
        mManager = (AdvertManager) AppEngine.getInstance().getAdvertHelper();
        // Waiting for the stored config version means slot positions and times are in place before
        // any test reads them.
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(AdvertPerference.getConfigVersion());
            }
        });
    }

    @After
    public void tearDown() {
        // the splash advert loaded here is not the next start's
        TempletaStart.clearAdvertCache(mManager.getConfigValue(AdvertManager.SPLASH));
        // nor is a remote config a test made (the next start makes its own)
        TempletaStart.resetStatic(UcmManager.class, "sInstance");
    }

    /**
     * Pumps the looper until the slot holds an advert, then reads it again for the caller. number
     * picks which advert of the slot: the splash and flash box use 0, the news slot is asked for 1
     * and 2.
     */
    private AdvertDetailBean waitForAdvert(final String slot, final int number) {
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mManager.getAdvertData(slot, number) != null;
            }
        });
        return mManager.getAdvertData(slot, number);
    }

    /** The splash advert views added over the screen's window. */
    private static List<View> overlays(Context context) {
        // The shadow window manager lists every view added to the window; only those containing
        // advert_root_view are splash overlays.
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = new ArrayList<View>();
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.advert_root_view) != null) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    /** A screen for the splash advert to show over; each close of the advert is counted in mClosed. */
    private BaseActivity mainCountingCloses() {
        // setup() takes the activity through create, start and resume, so it has a window the
        // advert can be added to.
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        mManager.setAdvertCloseListener(new AdvertCloseListener() {
            @Override
            public void advertFinsh() {
                mClosed++;
            }
        });
        return main;
    }

    @Test
    public void theSplashLoadsTheSlotsAndItsAdvertIsShownOverTheMainScreenUntilItCountsDown() {
        BaseAdvertActivity splash = Robolectric.buildActivity(BaseAdvertActivity.class).setup().get();
        AdvertDetailBean splashAdvert = waitForAdvert(AdvertManager.SPLASH, 0);
        assertEquals("topic", splashAdvert.getTarget_type());
        // A flash time of 0 means the splash moves on to the main screen at once because an advert
        // is already cached.
        assertEquals("there is a cached splash advert: no wait before the main screen", 0, splash.getFlashTime());
        assertNotNull(waitForAdvert(AdvertManager.NEWS, 1));
        assertNotNull(waitForAdvert(AdvertManager.NEWS, 2));
        assertNotNull(waitForAdvert(AdvertManager.FLASH_BOX, 0));

        BaseActivity main = mainCountingCloses();
        // Adds the splash overlay to the main screen's window and starts its countdown.
        mManager.showSplashAdvert(main, true);
        assertTrue(mManager.isShowingAd());
        List<View> shown = overlays(main);
        assertEquals(1, shown.size());
        assertTrue(TempletaStart.texts(shown.get(0)).contains("新赛季活动开启"));
        final AdvertDetailBean reported = mManager.getAdvertData(AdvertManager.SPLASH, 0);

        // The countdown runs on the looper; pumping until the first close shows the advert closes
        // by itself without a skip.
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mClosed == 1;
            }
        });
        assertFalse(mManager.isShowingAd());
        assertTrue(overlays(main).isEmpty());
    }

    @Test
    public void skippingTheSplashClosesItAndItsShowBeaconIsReportedOnce() {
        Robolectric.buildActivity(BaseAdvertActivity.class).setup();
        final AdvertDetailBean advert = waitForAdvert(AdvertManager.SPLASH, 0);
        // The call marks the advert REPORTING at once; REPORT_SUCCESS only follows after the stub
        // has answered the beacon.
        mManager.reportShowEvent(advert);
        assertEquals(AdvertManager.REPORTING, advert.getReportShowStatus());
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdvertManager.REPORT_SUCCESS.equals(advert.getReportShowStatus());
            }
        });

        BaseActivity main = mainCountingCloses();
        mManager.showSplashAdvert(main, true);
        // Clicking the skip button closes the advert synchronously, so the count is already 1
        // without pumping.
        overlays(main).get(0).findViewById(R.id.advert_jump).performClick();
        assertEquals(1, mClosed);
        assertFalse(mManager.isShowingAd());
        assertTrue(overlays(main).isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a missing picture file decodes to no bitmap, as on a device
    public void aSplashWithNoAdvertOrNoPictureClosesOnce() {
        BaseActivity main = mainCountingCloses();
        // tearDown cleared the splash cache and this test never ran the splash, so there is no
        // advert and the close fires at once.
        mManager.showSplashAdvert(main, true);
        assertEquals("no advert cached", 1, mClosed);

        // Writes a splash advert straight into the cache under the slot's configured key; its only
        // material has empty picture and text lists.
        AdvertCacheUitl.dataOpration(mManager.getConfigValue(AdvertManager.SPLASH), "{\"data\":[{\"id\":\"2\","
                + "\"provider\":\"own\",\"materials\":[{\"type\":\"feeds\",\"feeds\":[{\"imgs\":[],\"txts\":[]}]}]}]}", "2");
        assertNotNull(mManager.getAdvertData(AdvertManager.SPLASH, 0));
        // With no picture to decode, showing it closes immediately instead of adding an overlay.
        mManager.showSplashAdvert(main, true);
        assertEquals("an advert with no picture", 2, mClosed);
        assertFalse(mManager.isShowingAd());
        assertTrue(overlays(main).isEmpty());
    }

    @Test
    public void slotsComeFromTheConfigAndAreOffWhereTheRemoteConfigSaysSo() {
        // Values the stub's config supplies: news adverts at positions 5, 13, 25, 37 and 49, the
        // flash box at 8, a 3 second splash and a 600 second background time.
        assertArrayEquals(new int[]{5, 13, 25, 37, 49}, mManager.getAdvertPositionInt(AdvertManager.NEWS));
        assertArrayEquals(new int[]{8}, mManager.getAdvertPositionInt(AdvertManager.FLASH_BOX));
        assertEquals(3, mManager.getAdvertTime(AdvertManager.UCM_ADVERT_SPLASH_TIME));
        assertEquals(600, mManager.getAdvertTime(AdvertManager.UCM_ADVERT_SPLASH_BACKGROUND_TIME));
        assertTrue(AdvertManager.getAdvertEnabled(AdvertManager.SPLASH));

        // A fresh UCM singleton holds none of the remote config, so only the default added below
        // applies: "0" turns the splash off, and NEWS, with no entry, reads as off as well.
        TempletaStart.resetStatic(UcmManager.class, "sInstance");
        UcmManager.getInstance().addDefaultMap(AdvertManager.UCM_SWITCH_ADVERT_SPLASH, "0");
        assertFalse(AdvertManager.getAdvertEnabled(AdvertManager.SPLASH));
        assertFalse("an unknown switch is off", AdvertManager.getAdvertEnabled(AdvertManager.NEWS));
        BaseAdvertActivity splash = Robolectric.buildActivity(BaseAdvertActivity.class).setup().get();
        // The condition holds at once; the pump only gives the splash's queued work a chance to
        // run before the checks below.
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        // With the splash switched off, no splash advert is fetched or cached.
        assertNull(mManager.getAdvertData(AdvertManager.SPLASH, 0));
        // Without a cached advert the splash waits its configured 1000 ms before the main screen.
        assertEquals("no splash advert: the configured wait", 1000, splash.getFlashTime());
    }

    @Test
    public void anAdvertPastItsValidPeriodIsNotShown() {
        // With a 60 second valid period, a start 30 seconds ago is still valid and one 61 seconds
        // ago is overdue; a period of 0 never expires.
        AdvertDetailBean advert = new AdvertDetailBean();
        advert.setValid_period(60);
        advert.setAdvertStartTime(System.currentTimeMillis() / 1000 - 30);
        assertFalse(AdvertCacheUitl.isOverdue(advert));
        advert.setAdvertStartTime(System.currentTimeMillis() / 1000 - 61);
        assertTrue(AdvertCacheUitl.isOverdue(advert));
        advert.setValid_period(0);
        assertFalse("no valid period: never overdue", AdvertCacheUitl.isOverdue(advert));
    }
}
