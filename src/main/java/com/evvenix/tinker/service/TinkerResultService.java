package com.evvenix.tinker.service;

import com.evvenix.tinker.PatchErrorCode;
import com.evvenix.tinker.utils.TinkerManager;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

/**
 * Told by Tinker how a merge ended. A merged patch is reported (PatchDao stores it as the
 * current one) and takes effect at the next start; the app is not killed for it.
 */
public class TinkerResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            return;
        }
        // Ends the ":patch" process whether or not the merge succeeded.
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        if (result.isSuccess) {
            // The raw file is deleted only after a successful merge. Nothing restarts the app
            // here; the patch loads at the next start.
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            TinkerManager.report(PatchErrorCode.SUCCESS_PATCH_MERGE, "");
        }
    }
}
