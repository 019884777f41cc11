/*
 * Drives the advert download path end to end on Robolectric against the BackendStub started once
 * for the class. setUp starts the app, clears download tasks and any earlier APK and records the
 * first-run note; each test then builds a download advert from JSON, taps it on a bare
 * BaseActivity and pumps the looper with TempletaStart.pumpUntil until the dialog, toast or
 * installer intent it expects shows up.
 */
package com.evvenix.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.evvenix.advert.activity.AdvertDownLoadManager;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.TempletaStart;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Job 89, APK download with a notification: a download advert (target "download", dst_type
 * "app") asks before downloading on a mobile network, then AdvertDownLoadManager downloads the
 * APK with a progress notification and opens the installer when it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertDownloadTest {
    /**
     * The tests expect this download saved as game.apk under DOWNLOAD_PATH.
     */
    private static final String APK = "http://127.0.0.1:18800/advert/game.apk";
    private Application mApp;
    private AdvertManager mManager;
    private BaseActivity mHost;

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Before
    public void setUp() {
        mApp = TempletaStart.start();
        TempletaStart.loadUcm();
        TempletaStart.bindDownloadService(mApp);
        // taskMap is static, so tasks left by an earlier test are cleared before each one.
        AdvertDownLoadManager.taskMap.clear();
        // no APK downloaded yet (the download folder is fixed when the class loads)
        new File(AdvertDownLoadManager.DOWNLOAD_PATH + "game.apk").delete();
        // the advert manager of the start-up (ApplicationInitHelper.initAdvertManager)
        mManager = (AdvertManager) AppEngine.getInstance().getAdvertHelper();
        // the main screen's clean-up 3 s after start notes when the app first ran
        mManager.autoDeleteFile();
        // setup() brings the host to the resumed state so dialog fragments can be added to it.
        mHost = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void deleteTheApk() {
        // later classes tap the same APK advert and must find no file to install
        new File(AdvertDownLoadManager.DOWNLOAD_PATH + "game.apk").delete();
    }

    private void tapDownloadAdvert() {
        // target_type download with a dst_type app entry is the case this class covers;
        // target_content carries the APK address.
        AdvertDetailBean advert = JSON.parseObject("{\"provider\":\"own\",\"target_type\":\"download\",\"target_content\":\""
                + APK + "\",\"download\":[{\"dst_type\":\"app\"}]}", AdvertDetailBean.class);
        mManager.goToAdvertDetail(mHost, advert);
    }

    private void tapDownloadAdvertAndConfirm() {
        tapDownloadAdvert();
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the dialog's view, not just the fragment, since the confirm button is
                // found inside that view.
                return dialog() != null && dialog().getView() != null;
            }
        });
        dialog().getView().findViewById(com.evvenix.R.id.dialog_right_btn).performClick();
    }

    private DialogFragment dialog() {
        // Returns the first DialogFragment the host holds, or null when none is shown.
        for (Fragment fragment : mHost.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private Intent waitForInstaller() {
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued so each poll sees it; getNextStartedActivity then
                // takes it off the queue once the wait is over.
                Intent next = shadowOf(mApp).peekNextStartedActivity();
                return next != null && "application/vnd.android.package-archive".equals(next.getType());
            }
        });
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void aDownloadAdvertAsksThenDownloadsTheApkWithANotificationAndOpensTheInstaller() {
        tapDownloadAdvertAndConfirm();
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast that names game.apk marks the start of the download.
                return "game.apk开始下载".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        Intent installer = waitForInstaller();
        File apk = new File(AdvertDownLoadManager.DOWNLOAD_PATH + "game.apk");
        assertEquals(apk.getAbsolutePath(), installer.getData().getPath());
        // The file must be complete: 177 bytes is the size the test expects from the backend.
        assertEquals(177, apk.length());
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("the progress notification goes when the download is done", 0, shadowOf(notifications).size());
        // A finished download leaves no task behind.
        assertTrue(AdvertDownLoadManager.taskMap.isEmpty());

        // the APK is there: a second tap installs it at once
        tapDownloadAdvert();
        // No pumping here: with the file present the installer intent is started straight away,
        // with no dialog and no new download.
        assertEquals(apk.getAbsolutePath(), shadowOf(mApp).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void onAFreshInstallTheFirstDownloadOpensTheInstallerToo() {
        // before the main screen's clean-up has noted when the app first ran
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the DELETE_FILE preferences removes what autoDeleteFile noted in setUp, making
        // the app look freshly installed.
        mApp.getSharedPreferences(AdvertManager.DELETE_FILE, 0).edit().clear().commit();
        tapDownloadAdvertAndConfirm();
        assertEquals(new File(AdvertDownLoadManager.DOWNLOAD_PATH + "game.apk").getAbsolutePath(), waitForInstaller().getData().getPath());
    }

    @Test
    public void withoutANetworkTheDownloadSaysSoAndAsksNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapDownloadAdvert();
        assertEquals(mApp.getString(R.string.NETWORK_NOT_CONNECTED), ShadowToast.getTextOfLatestToast());
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        assertNull(dialog());
    }
}
