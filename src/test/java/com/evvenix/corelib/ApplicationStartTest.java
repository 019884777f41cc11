/*
 * Checks the global state start-up leaves behind once Robolectric has built the manifest's
 * Application. That state covers the server URL, the theme, the image loader, the page maps of
 * TopicHelper and the guess helper, and the advert and download helpers in AppEngine. The test
 * then waits for the remote config to arrive from the local back end and reads two of its keys.
 */
package com.evvenix.corelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvenix.advert.activity.AdvertDownLoadManager;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.TopicHelper;
import com.evvenix.base.URLHelper;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.jdqs.StartSupport;
import com.evvenix.module.sns.match.MatchListActivity;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.activity.MessageActivity;
import com.evvenix.support.lib.ucm.UcmManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Job 1, the start-up: the manifest's Application (GameApplication, a Tinker application) hands
 * on to CoreApplicationLike and ApplicationInitHelper.init, which sets the server URLs from
 * assets/appConfig.json, the theme, the page-slot maps, the advert and download helpers, and
 * loads the UCM remote config from the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Test
    public void manifestApplicationRunsTheWholeInit() {
        Application app = RuntimeEnvironment.getApplication();
        // RuntimeEnvironment returns the Application that Robolectric built from the manifest.
        // This proves that application is a GameApplication and that it registered itself in
        // GameApplicationContext.
        assertTrue(app instanceof GameApplication);
        assertSame(app, GameApplicationContext.mApp);
        assertEquals("http://127.0.0.1:18800/server/", URLHelper.SERVER_API_URL);
        assertEquals(R.style.Evvenix_Theme_Light, ThemeUtil.getTheme());
        assertTrue(ImageLoader.getInstance().isInited());

        TopicHelper topics = AppEngine.getInstance().getTopicHelper();
        // Pages are looked up by key constants, and each assertion pins one key to the activity
        // class it must resolve to.
        assertEquals(MainActivity.class, topics.getInternalPage(TopicHelper.INTERNAL_PAGE_MAIN));
        assertEquals(NewsDetailActivity.class, topics.getInternalPage(TopicHelper.INTERNAL_PAGE_NEWS_DETAIL));
        assertEquals(MessageActivity.class, topics.getExternalPage(TopicHelper.EXTERNAL_PAGE_MESSAGE_ACTIVITY));
        assertEquals(MatchListActivity.class, AppEngine.getInstance().getGuessHelper().getExternalPage(1));
        assertTrue(AppEngine.getInstance().getAdvertHelper() instanceof AdvertManager);
        assertTrue(AppEngine.getInstance().getNotificationDownloadHelper() instanceof AdvertDownLoadManager);

        // the remote config arrives from the stand-in
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting until this key reads "1" shows the config has loaded, so the check on
                // the next key runs against loaded values.
                return "1".equals(UcmManager.getInstance().getConfig("f_launch_guide"));
            }
        });
        assertEquals("0", UcmManager.getInstance().getConfig("g_ad_game_switch"));
    }
}
