/*
 * Drives AppUpgradeManager.checkUpdate against a local HTTP server that answers the package-info
 * request with UPDATE, then reads the popup dialogs shown and the activities started. Each check
 * records the isUpdating values handed to its listener. A recording helper is installed as the
 * notification download, so channel downloads are captured as text. The forced test loads UCM and
 * follows the in-dialog download to the install intent. The channel tests run with UCM not loaded
 * and cover ignoring a version and confirming a download.
 */
package com.evvenix.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.base.NotificationDownloadHelper;
import com.evvenix.bean.DownloadReportInfo;
import com.evvenix.bean.GDTSpecialDownloadInfo;
import com.evvenix.jdqs.StartSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 7, the app's self-update: the main screen's check (MainActivity.initUpdata, no toast) and
 * the Settings row (toast) ask pkgupgrade.getallpkginfo. With the UCM switch f_config_upgradeApp
 * on, the forced package is shown without "ignore" and downloaded inside the dialog, then
 * installed; otherwise the channel package is offered, may be ignored for good (automatic checks
 * only), or downloaded with a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeManagerTest {

    /** The server's answer when a newer version is out (the stand-in answers "none"). */
    public static final String UPDATE = "{\"code\":\"200\",\"message\":\"success\",\"data\":{\"channelPkg\":"
            + "{\"apk_name\":\"jdqs_1.1.0.apk\",\"apk_url\":\"http://127.0.0.1:18800/apk/jdqs_1.1.0.apk\","
            + "\"vsersion_name\":\"1.1.0\",\"update_description\":\"1. 新增战绩分享\\n2. 修复已知问题\",\"size\":2097152},"
            + "\"forcePkg\":{\"force\":true,\"package_info\":{\"version_name\":\"1.1.0\",\"download_address\":"
            + "\"http://127.0.0.1:18800/apk/jdqs_1.1.0.apk\",\"update_point\":\"重要更新：修复无法登录的问题，请升级后使用\"}}}}";

    /**
     * Application returned by TempletbStart.start; its shadow is where the popups and started
     * activities are read.
     */
    private Application mApp;
    private Activity mMain;
    private HttpServer mServer;
    /**
     * Each isUpdating value the listener receives, in order; the tests count these to tell when a
     * check has finished without a dialog.
     */
    private final List<Boolean> mUpdating = new ArrayList<Boolean>();
    /**
     * Each call to the recorded download overload, kept as url|title|type.
     */
    private final List<String> mDownloads = new ArrayList<String>();

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Before
    public void setUp() {
        mApp = TempletbStart.start();
        // Reports plenty of free blocks at the root, so the download has room.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        // The notification download the start-up registers (ApplicationInitHelper.initNotifiDownloadHelper).
        AppEngine.getInstance().setNotificationDownloadHelper(new RecordingDownloads());
        // A plain activity is enough as the context the dialogs are shown from.
        mMain = Robolectric.buildActivity(Activity.class).setup().get();
        // The local server answers getallpkginfo with UPDATE, and the server URL is pointed at it
        // so the check reaches it.
        mServer = StartSupport.answering("pkgupgrade.getallpkginfo", UPDATE);
        InitHelper.initServerUrl(StartSupport.base(mServer) + "server/");
    }

    @After
    public void tearDown() {
        // Stopped with no delay, so each test starts its own server.
        mServer.stop(0);
    }

    /**
     * fromSettings true is the Settings-row check and false the automatic one; both record into
     * the same list.
     */
    private void check(boolean fromSettings) {
        AppUpgradeManager.getInstance().checkUpdate(mMain, new AppUpgradeManager.AppUdateListener() {
            @Override
            public void isUpdating(boolean isUpdating) {
                mUpdating.add(isUpdating);
            }
        }, fromSettings);
    }

    /**
     * Waits for a showing popup that differs from before, so a dialog left from an earlier check
     * is not mistaken for a new one.
     */
    private PopupWindow waitForDialog(final PopupWindow before) {
        TempletbStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow latest = shadowOf(mApp).getLatestPopupWindow();
                return latest != null && latest != before && latest.isShowing();
            }
        });
        return shadowOf(mApp).getLatestPopupWindow();
    }

    private static String text(PopupWindow window, int id) {
        return ((TextView) window.getContentView().findViewById(id)).getText().toString();
    }

    private static int visibility(PopupWindow window, int id) {
        return window.getContentView().findViewById(id).getVisibility();
    }

    @Test
    public void forcedUpdateDownloadsInTheDialogAndInstalls() {
        TempletbStart.loadUcm();
        check(false);
        PopupWindow dialog = waitForDialog(null);
        assertEquals("最新版本: 1.1.0", text(dialog, R.id.text_update_NewVersion));
        assertEquals("重要更新：修复无法登录的问题，请升级后使用", text(dialog, R.id.text_update_content));
        assertEquals("关闭", text(dialog, R.id.btn_quit));
        // The ignore row is hidden for the forced package.
        assertEquals(View.GONE, visibility(dialog, R.id.layout_update_ignore));
        assertTrue("a forced update is not handed back to the caller", mUpdating.isEmpty());

        // Confirming starts the download inside the dialog: the title and button change and the
        // progress bar appears at once.
        dialog.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertEquals("正在升级", text(dialog, R.id.text_update_title));
        assertEquals("取消", text(dialog, R.id.btn_confirm));
        assertEquals(View.VISIBLE, visibility(dialog, R.id.progress));

        // The download runs in the background, so the test pumps until an activity is started, and
        // that activity is the installer.
        TempletbStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(mApp).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(mApp).getNextStartedActivity();
        // The install intent views the downloaded file as a package archive, and the file must
        // exist at the intent's data path.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getPath(), apk.isFile());
        // After the installer starts, the button shows its confirm text again, and nothing was
        // handed to the notification download.
        assertEquals("立即更新", text(dialog, R.id.btn_confirm));
        assertTrue(mDownloads.isEmpty());
    }

    @Test
    public void channelUpdateIgnoredStaysHiddenFromAutomaticChecksOnly() {
        // UCM not loaded: the forced-upgrade switch is off.
        TempletbStart.ucmNotLoaded();
        check(false);
        PopupWindow dialog = waitForDialog(null);
        assertEquals("最新版本: 1.1.0", text(dialog, R.id.text_update_NewVersion));
        // size 2097152 bytes is shown as 2.0M, that is 2097152 / 1024 / 1024.
        assertEquals("新版本大小: 2.0M", text(dialog, R.id.text_update_size));
        assertEquals("1. 新增战绩分享\n2. 修复已知问题", text(dialog, R.id.text_update_content));
        assertEquals(View.VISIBLE, visibility(dialog, R.id.layout_update_ignore));

        // Ticking ignore and then closing saves the offered version under version_code in the
        // ignore preferences and reports once to the listener.
        dialog.getContentView().findViewById(R.id.layout_update_ignore).performClick();
        dialog.getContentView().findViewById(R.id.btn_quit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1.1.0", mApp.getSharedPreferences("ignore", Context.MODE_PRIVATE).getString("version_code", ""));
        assertEquals(1, mUpdating.size());

        // A second automatic check ends with a second listener value and no new dialog, so the
        // latest popup is still the old one.
        check(false);
        TempletbStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mUpdating.size() == 2;
            }
        });
        assertSame("the ignored version is not offered again", dialog, shadowOf(mApp).getLatestPopupWindow());

        // A Settings check is not held back by the saved version and shows a new dialog.
        check(true);
        assertNotSame(dialog, waitForDialog(dialog));
    }

    @Test
    public void channelUpdateConfirmedDownloadsWithTheNotification() {
        TempletbStart.ucmNotLoaded();
        check(false);
        PopupWindow dialog = waitForDialog(null);
        // Confirming a channel update closes the dialog and hands the download to the notification
        // helper instead of the dialog.
        dialog.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, mDownloads.size());
        // Recorded as url, title and type joined by the | character.
        assertEquals("http://127.0.0.1:18800/apk/jdqs_1.1.0.apk|jdqs  1.1.0|moblie_mode", mDownloads.get(0));
    }

    /**
     * Records what the update hands to the notification download (the advert part's
     * AdvertDownLoadManager in the app).
     */
    private class RecordingDownloads extends NotificationDownloadHelper {
        /**
         * Only this overload records; the others do nothing because the test checks only this
         * form.
         */
        @Override
        public void download(Context context, String url, String title, String type) {
            mDownloads.add(url + "|" + title + "|" + type);
        }

        @Override
        public void init(Context context) {
        }

        @Override
        public void download(Context context, JSONObject object) {
        }

        @Override
        public void download(Context context, String url, String title) {
        }

        @Override
        public void download(Context context, String downLoadUrl, GDTSpecialDownloadInfo gdtInfo) {
        }

        @Override
        public void download(Context context, String downLoadUrl, DownloadReportInfo downloadReportInfo,
                             GDTSpecialDownloadInfo gdtInfo, boolean needFinish) {
        }

        @Override
        public void download(Context context, String url, String title, boolean finish) {
        }

        @Override
        public void dwonload(Context context, String url, String title, String gameId, String type) {
        }

        @Override
        public void onDestroy() {
        }
    }
}
