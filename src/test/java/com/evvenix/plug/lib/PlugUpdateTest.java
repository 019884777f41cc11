/*
 * Runs WoquPlugsManager's update check against the backend stub, with the download service bound
 * and the main screen reported as the top task. The forced-update test pumps until the manager
 * reports INSTALLFINISH. It then checks the data version, the stored plug-in and version file, and
 * the unzipped data. Finally it checks that template tiles built from that data show the expected
 * text. The failure test makes two failing checks through a counting listener: first with too
 * little storage, then with a server that cannot be reached.
 */
package com.evvenix.plug.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;

import com.evvenix.GlobalDefine;
import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.DataVersionManager;
import com.evvenix.base.EntranceEnum;
import com.evvenix.base.InitHelper;
import com.evvenix.base.VersionEnum;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.TempletaStart;
import com.evvenix.viewtemplet.ui.TemplateEntranceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Job 9, plug-in and data-package updates: 3 s after the main screen starts it runs
 * WoquPlugsManager.init and checkPlugsUpdate(false, true, false); the server (plug.updateplug)
 * answers a forced update (plugPushWay "2") of the data package and a plug-in, which are
 * downloaded, the plug-in kept as plugs/&lt;name&gt;.pkg with its version in plugs/version.json, and
 * the data package unzipped over the app's data, whose files the templates then read.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugUpdateTest {
    /**
     * Application returned by TempletaStart.start; the activity below serves as the context for
     * init and for the template view.
     */
    private Application mApp;
    private BaseActivity mMain;

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Before
    public void setUp() {
        // The singleton's mInstance is reset, so each test gets a fresh manager and not one left
        // in a finished or failed state.
        mApp = TempletaStart.start();
        TempletaStart.resetStatic(WoquPlugsManager.class, "mInstance");
        // Bound so the downloads the check starts have a service to run in.
        TempletaStart.bindDownloadService(mApp);
        mMain = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // the main screen is the one in front (what the system tells the plug manager)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The top task names MainActivity, so the manager sees the main screen in front.
        task.topActivity = new ComponentName(mApp, "com.evvenix.corelib.ui.MainActivity");
        // Only this one task is reported by the shadowed ActivityManager.
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void aForcedUpdateDownloadsThePlugInAndInstallsTheDataPackage() throws Exception {
        // init comes before checkPlugsUpdate in both tests.
        WoquPlugsManager.getInstance().init(mMain);
        WoquPlugsManager.getInstance().checkPlugsUpdate(false, true, false);
        // The file checks below only make sense once the install has finished, so the loopers are
        // pumped until the status says so.
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WoquPlugsManager.getInstance().getPlugStatus() == PlugStatus.INSTALLFINISH;
            }
        });
        assertEquals("2", DataVersionManager.getInstance().getVersionValue(VersionEnum.DATA_VERSION));
        // An exact length of 137 bytes is required, so a partial download fails here.
        assertEquals(137, new File(GlobalDefine.PLUG_INDEX_DIR + "reader.pkg").length());
        // version.json maps each plug-in name to its version and is read back as JSON.
        JSONObject versions = new JSONObject(FileUtils.getStringFromSd(GlobalDefine.PLUG_INDEX_DIR + "version.json"));
        assertEquals("2", versions.getString("reader"));
        assertTrue(new File(GlobalDefine.DATA_DIR_ROM + "guide/guideListData.json").isFile());

        // the tiles now come from the installed data package
        TemplateEntranceManager tiles = new TemplateEntranceManager();
        // The manager needs the activity as context before it builds any view; it is then set as
        // the engine's template helper.
        tiles.setmContext(mMain);
        AppEngine.getInstance().setTemplateHelper(tiles);
        mMain.setContentView(tiles.getTemplateView(EntranceEnum.NEWS));
        // Layout runs before texts reads the view tree, so the NEWS view's tiles are in place.
        TempletaStart.layout(mMain);
        assertTrue(TempletaStart.texts(mMain.getWindow().getDecorView()).contains("高清壁纸"));
    }

    /**
     * Counts failure and success callbacks; the other callbacks are left empty because only these
     * counts are asserted.
     */
    private static class Screen implements PlugStatusListener {
        int fails;
        int successes;

        @Override
        public void plugUpdateSuccess(boolean isShowToast) {
            successes++;
        }

        @Override
        public void plugUpdateFail() {
            fails++;
        }

        @Override
        public void progress(int soFarBytes, int totalBytes) {
        }

        @Override
        public void downloadCompleted(boolean isInstall) {
        }

        @Override
        public void downloadFail(boolean isShow) {
        }

        @Override
        public void downloadTimeOut(boolean isShow) {
        }

        @Override
        public void installSuccess() {
        }

        @Override
        public void installTimeOut(boolean isShow) {
        }
    }

    @Test
    public void aCheckWithoutRoomOrWithoutTheServerFails() {
        final Screen screen = new Screen();
        WoquPlugsManager.getInstance().init(mMain);
        WoquPlugsManager.getInstance().setmPlugStatusListener(screen);

        // Only 1000 of 262144 blocks are free, so the room check fails before any request is sent.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 1000, 1000);
        WoquPlugsManager.getInstance().checkPlugsUpdate(true, false, true);
        // The count is read right after the call without pumping, so this failure is reported on
        // the calling thread.
        assertEquals(1, screen.fails);
        assertEquals("设备内部存储空间不足，请清理后重试！", ShadowToast.getTextOfLatestToast());
        // After the room failure the status goes back to IDEL, not UPDATEFAIL.
        assertEquals(PlugStatus.IDEL, WoquPlugsManager.getInstance().getPlugStatus());

        // All blocks free, so the room check passes and the request goes out.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        // Port 1 on the loopback address is not served here, so the request to the server fails.
        InitHelper.initServerUrl("http://127.0.0.1:1/server/");
        WoquPlugsManager.getInstance().checkPlugsUpdate(true, false, true);
        // The network failure comes back asynchronously, so the test pumps until the second
        // failure is counted.
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.fails == 2;
            }
        });
        assertEquals(PlugStatus.UPDATEFAIL, WoquPlugsManager.getInstance().getPlugStatus());
        assertEquals(0, screen.successes);
        assertFalse(WoquPlugsManager.getInstance().plugIsUpdate());
    }
}
