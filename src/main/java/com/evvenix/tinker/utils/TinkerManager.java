package com.evvenix.tinker.utils;

import android.content.Context;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.tinker.PatchErrorCode;
import com.evvenix.tinker.dao.PatchDao;
import com.evvenix.tinker.service.TinkerResultService;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;

/**
 * Installs Tinker (the hot-fix library) for the application, once per process, with reporters
 * that tell the server (hotfix.add, PatchDao) how a received patch fared: refused by the checks,
 * failed or merged (TinkerResultService), and loaded at a later start.
 */
public class TinkerManager {

    private static ApplicationLike sApplicationLike;
    /**
     * Makes a second installTinker call in the same process do nothing.
     */
    private static boolean sInstalled;

    public static void setTinkerApplicationLike(ApplicationLike applicationLike) {
        sApplicationLike = applicationLike;
    }

    public static ApplicationLike getTinkerApplicationLike() {
        return sApplicationLike;
    }

    /**
     * Whether a patch whose merge was cut short is merged again at the next start.
     */
    public static void setUpgradeRetryEnable(boolean enable) {
        // setTinkerApplicationLike must be called first; otherwise sApplicationLike is null and
        // this throws.
        UpgradePatchRetry.getInstance(sApplicationLike.getApplication()).setRetryEnable(enable);
    }

    public static void installTinker(ApplicationLike applicationLike) {
        if (sInstalled) {
            return;
        }
        Context context = applicationLike.getApplication();
        // TinkerResultService receives the merge result; the two reporters send the failures to
        // the server.
        TinkerInstaller.install(applicationLike, new PatchLoadReporter(context), new PatchReporter(context),
                new DefaultPatchListener(context), TinkerResultService.class, new UpgradePatch());
        sInstalled = true;
    }

    /**
     * Tells the server (hotfix.add) how the patch fared; nobody waits for the answer.
     */
    public static void report(String result, String errorMessage) {
        // A new PatchDao on every call, with an empty listener, since the answer is ignored.
        PatchDao dao = new PatchDao();
        dao.setListener(new IRequestStatusListener() {
            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onSuccess(int requestCode, BaseBean data) {
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
            }
        });
        dao.sendPatchErrorReport(result, errorMessage);
    }

    /**
     * Reports a patch refused before merging and the start that loaded a patch.
     */
    static class PatchLoadReporter extends DefaultLoadReporter {

        PatchLoadReporter(Context context) {
            super(context);
        }

        @Override
        public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
            // super comes first, so Tinker's default handling is kept.
            super.onLoadPatchListenerReceiveFail(patchFile, errorCode);
            report(PatchErrorCode.ERROR_PATCH_FILE_CHECK, "listener check " + errorCode);
        }

        @Override
        public void onLoadResult(File patchDirectory, int loadCode, long cost) {
            super.onLoadResult(patchDirectory, loadCode, cost);
            // Only a successful load is reported; failed loads are not reported here.
            if (loadCode == ShareConstants.ERROR_LOAD_OK) {
                report(PatchErrorCode.SUCCESS_PATCH_LOAD, "");
            }
        }
    }

    /**
     * Reports a patch that failed in the merge (it runs in the ":patch" process).
     */
    static class PatchReporter extends DefaultPatchReporter {

        PatchReporter(Context context) {
            super(context);
        }

        @Override
        public void onPatchPackageCheckFail(File patchFile, int errorCode) {
            super.onPatchPackageCheckFail(patchFile, errorCode);
            report(PatchErrorCode.ERROR_PATCH_FILE_CHECK, "package check " + errorCode);
        }

        @Override
        public void onPatchResult(File patchFile, boolean success, long cost) {
            super.onPatchResult(patchFile, success, cost);
            // Only failures are reported here; TinkerResultService reports the success, so it is
            // not counted twice.
            if (!success) {
                report(PatchErrorCode.ERROR_PATCH_MERGE, "cost " + cost);
            }
        }

        @Override
        public void onPatchException(File patchFile, Throwable e) {
            super.onPatchException(patchFile, e);
            report(PatchErrorCode.ERROR_PATCH_MERGE, String.valueOf(e));
        }
    }
}
