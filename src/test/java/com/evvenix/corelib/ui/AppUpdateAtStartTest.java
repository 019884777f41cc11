/*
 * Runs the main screen under Robolectric and reads its window texts to see whether an update
 * prompt appears. Set-up starts the local back end and waits for the upgrade switch in remote
 * config. One test uses the default back end and expects no prompt. The other points the server
 * URL at a small HttpServer that answers the package-info method with an update, and expects the
 * prompt, its texts and no ignore button.
 */
package com.evvenix.corelib.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.evvenix.backend.BackendStub;
import com.evvenix.base.InitHelper;
import com.evvenix.corelib.R;
import com.evvenix.jdqs.StartSupport;
import com.evvenix.report.AppUpgradeManagerTest;
import com.evvenix.support.lib.ucm.UcmManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 7 from the start: once the splash advert is done (advertShowFinsh) the main screen asks
 * pkgupgrade.getallpkginfo; with UCM f_config_upgradeApp on, a forced package the server names is
 * shown over the main screen with no way to ignore it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateAtStartTest {
    /**
     * Set only by the forced-update test. tearDown stops it when it is present, so its port is
     * freed.
     */
    private HttpServer mServer;

    @Before
    public void setUp() {
        BackendStub.start();
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(UcmManager.getInstance().getConfig("f_config_upgradeApp"));
            }
        });
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    @Test
    public void theStandInsAnswerLetsTheStartThrough() {
        StartSupport.startMain();
        StartSupport.settle();
        assertFalse(StartSupport.windowTexts().toString(), StartSupport.windowTexts().contains("发现新版本"));
    }

    @Test
    public void aForcedUpdateTheServerNamesIsShownOverTheMainScreen() {
        mServer = StartSupport.answering("pkgupgrade.getallpkginfo", AppUpgradeManagerTest.UPDATE);
        // Moves the server URL onto this server before the main screen starts, so the upgrade
        // request reaches it.
        InitHelper.initServerUrl(StartSupport.base(mServer) + "server/");
        StartSupport.startMain();
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StartSupport.windowTexts().contains("发现新版本");
            }
        });
        List<String> texts = StartSupport.windowTexts();
        assertTrue(texts.toString(), texts.contains("最新版本: 1.1.0"));
        assertTrue(texts.toString(), texts.contains("重要更新：修复无法登录的问题，请升级后使用"));
        assertTrue(texts.toString(), texts.contains("立即更新"));
        // The ignore label is read from resources, so the check follows whatever text the app
        // uses.
        assertFalse(texts.toString(), texts.contains(RuntimeEnvironment.getApplication().getString(R.string.update_ignore)));
    }
}
