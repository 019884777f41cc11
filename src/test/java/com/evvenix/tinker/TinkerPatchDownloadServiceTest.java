package com.evvenix.tinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evvenix.GlobalDefine;
import com.evvenix.backend.BackendStub;
import com.evvenix.report.TempletbStart;
import com.evvenix.tinker.dao.PatchBeanManage;
import com.evvenix.tinker.service.TinkerPatchDownloadService;
import com.evvenix.tinker.service.TinkerResultService;
import com.evvenix.tinker.utils.PreferenceUtils;
import com.evvenix.tinker.utils.TinkerManager;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.lib.tinker.Tinker;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Job 8, the hot-fix patch: the main screen starts TinkerPatchDownloadService (UCM
 * f_android_patch_usable 1), which asks hotfix.detail, downloads the newer patch, checks its MD5
 * and hands it to Tinker; Tinker's merge result stores the patch as the current one, so the next
 * check downloads nothing, while a failed merge makes the next check fetch it again.
 */
@RunWith(RobolectricTestRunner.class)
public class TinkerPatchDownloadServiceTest {

    @BeforeClass
    public static void backend() {
        BackendStub.start();
        // Clear Tinker's statics before the first test too, since a test class run earlier in the
        // same JVM may have installed it.
        newProcess();
    }

    private Application mApp;
    private File mPatch;

    @Before
    public void setUp() {
        mApp = TempletbStart.start();
        // The detail bean is a static that outlives each test. Clearing it makes every test start
        // its check with no detail from an earlier one.
        PatchBeanManage.mPatchDetailBean = null;
        // The file name carries version 3, the same "3" that getPatchVer returns once the merge is
        // stored.
        mPatch = new File(GlobalDefine.PATCH_DIR, "patch_3.apk");
    }

    @After
    public void tearDown() {
        newProcess();
    }

    /**
     * Tinker's install is kept in statics, which a new process starts without; so each test's app
     * installs Tinker on itself at its start (CoreApplicationLike.initTinker), as on a phone.
     */
    private static void newProcess() {
        clearStatic(Tinker.class, "sInstance");
        clearStatic(Tinker.class, "sInstalled");
        clearStatic(TinkerManager.class, "sInstalled");
    }

    private static void clearStatic(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            // A primitive boolean field cannot be set to null, so it gets false and a reference
            // field gets null. Any other primitive type would throw here.
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        } catch (Exception e) {
            // A renamed field in Tinker fails every test here instead of leaving state from the
            // last one.
            throw new AssertionError(e);
        }
    }

    private ServiceController<TinkerPatchDownloadService> startFromMain() {
        // Starts the service as the main screen does, with flags 0 and start id 1.
        return Robolectric.buildService(TinkerPatchDownloadService.class,
                new Intent(mApp, TinkerPatchDownloadService.class)).create().startCommand(0, 1);
    }

    /** Tinker's merge service (it also starts a service that raises the ":patch" priority). */
    private Intent startedMergeService() {
        Intent started;
        // getNextStartedService takes each intent off the queue, so a second call sees only
        // services started since. The priority service is skipped.
        while ((started = shadowOf(mApp).getNextStartedService()) != null) {
            if (TinkerPatchService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private void waitUntilStopped(final ServiceController<TinkerPatchDownloadService> service) {
        TempletbStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The service stops itself when its check ends. Waiting on that means waiting on
                // the work itself, not on a fixed time.
                return shadowOf(service.get()).isStoppedBySelf();
            }
        });
    }

    @Test
    public void newerPatchIsDownloadedCheckedAndHandedToTinker() {
        // A fresh install stores version "0", so any patch the server offers counts as newer.
        assertEquals("0", PreferenceUtils.getPatchVer());
        waitUntilStopped(startFromMain());

        assertTrue(mPatch.getPath(), mPatch.isFile());
        assertNotNull(PatchBeanManage.mPatchDetailBean);
        Intent merge = startedMergeService();
        assertNotNull("the patch goes to Tinker's merge service", merge);
        assertEquals(mPatch.getAbsolutePath(), TinkerPatchService.getPatchPathExtra(merge));
    }

    @Test
    public void mergedPatchIsStoredAndNotFetchedAgainButAFailedMergeIs() {
        waitUntilStopped(startFromMain());
        // Forget the first check's services, so the later null means the second check requested no
        // merge.
        shadowOf(mApp).clearStartedServices();

        PatchResult merged = new PatchResult();
        merged.isSuccess = true;
        merged.rawPatchFilePath = mPatch.getAbsolutePath();
        Robolectric.buildService(TinkerResultService.class).create().get().onPatchResult(merged);
        assertEquals("3", PreferenceUtils.getPatchVer());
        assertEquals("7", PreferenceUtils.getPatchId());
        assertEquals("hf-7", PreferenceUtils.getPatchExtId());
        assertFalse("the raw patch is deleted once merged", mPatch.exists());

        waitUntilStopped(startFromMain());
        assertFalse(mPatch.exists());
        // A stored current patch means no download and no merge request.
        assertNull(startedMergeService());

        // A merge that fails in Tinker's ":patch" process is reported; the saved version is reset.
        Tinker.with(mApp).getPatchReporter().onPatchResult(mPatch, false, 0);
        // Reporting the failed merge resets the stored version to "0", so the next check downloads
        // the patch again.
        assertEquals("0", PreferenceUtils.getPatchVer());
        waitUntilStopped(startFromMain());
        assertTrue(mPatch.isFile());
    }
}
