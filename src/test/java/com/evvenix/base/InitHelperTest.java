/*
 * Checks InitHelper's static setters against the GlobalDefine and URLHelper statics they write,
 * along with replaceServerDomain's host rewriting. The tests change process-wide statics. Only
 * DEFAULT_DOMAIN is put back after each test, so other values set here remain for later tests in
 * the same run.
 */
package com.evvenix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvenix.GlobalDefine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1 rules: what start-up sets from appConfig.json through InitHelper (the app folders and
 * modes), and how the app's page links follow the current domain.
 */
@RunWith(RobolectricTestRunner.class)
public class InitHelperTest {
    /**
     * Captured when the instance is built, before the test changes it. JUnit builds a new instance
     * for each test, so this holds the value present at that test's start.
     */
    private final String mDomain = InitHelper.DEFAULT_DOMAIN;

    @After
    public void restoreDomain() {
        InitHelper.DEFAULT_DOMAIN = mDomain;
    }

    @Test
    public void linksMoveOntoTheCurrentDomain() {
        InitHelper.DEFAULT_DOMAIN = "portal.test";
        // In each case the registrable part of the host is swapped for the current domain, while
        // the www or m prefix, the port, path and query stay. A string with no host, or an empty
        // one, comes back unchanged.
        assertEquals("http://www.portal.test", InitHelper.replaceServerDomain("http://www.game-portal.example"));
        assertEquals("https://m.portal.test:8080/webapp/rule.html?id=3",
                InitHelper.replaceServerDomain("https://m.app-site.example:8080/webapp/rule.html?id=3"));
        assertEquals("http://portal.test/duty", InitHelper.replaceServerDomain("http://sample-site.example/duty"));
        assertEquals("no host", InitHelper.replaceServerDomain("no host"));
        assertEquals("", InitHelper.replaceServerDomain(""));
    }

    @Test
    public void appPathNamePlacesEveryFolderUnderIt() {
        Application app = RuntimeEnvironment.getApplication();
        // DATA_DIR_ROM is expected under this app's files dir, so the static context is set before
        // initAppPathName runs.
        GameApplicationContext.mContext = app;

        InitHelper.initAppPathName("jdqs");

        assertEquals("jdqs", GlobalDefine.APP_PATH_NAME);
        assertTrue(GlobalDefine.APP_PATH.endsWith("/jdqs/"));
        assertEquals(GlobalDefine.APP_PATH + "cache/", GlobalDefine.CACHE_DIR);
        assertEquals(GlobalDefine.APP_PATH + "image/version/", GlobalDefine.VERSION_IMAGE_DIR);
        assertEquals(GlobalDefine.APP_PATH + "patch/", GlobalDefine.PATCH_DIR);
        assertEquals(GlobalDefine.CACHE_DIR + "photo.tmp", GlobalDefine.PHOTO_FILE_TMP);
        assertEquals(app.getFilesDir().getAbsolutePath() + "/data/", GlobalDefine.DATA_DIR_ROM);
        assertTrue(GlobalDefine.DB_DIR.endsWith("/databases/"));
    }

    @Test
    public void modesAndNamesFromTheConfig() {
        // "1" turns mock mode on, and an empty value turns it off.
        InitHelper.initMockMode("1");
        assertTrue(GlobalDefine.MOCK_MODE);
        InitHelper.initMockMode("");
        assertFalse(GlobalDefine.MOCK_MODE);

        GlobalDefine.FontGradient = "hide";
        // An empty value leaves the current font gradient as it is, so hide is set first to see
        // that it survives.
        InitHelper.initFontGradient("");
        assertEquals("hide", GlobalDefine.FontGradient);
        InitHelper.initFontGradient("show");
        assertEquals("show", GlobalDefine.FontGradient);

        InitHelper.initAdvertURL("http://127.0.0.1:18800/advert/");
        assertEquals("http://127.0.0.1:18800/advert/", URLHelper.ADVERT_API_URL);
    }
}
