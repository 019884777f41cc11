/* Stand-in for the H5 game SDK package download listener (Tencent, not served): the resource
 * package's names for the download callback's events. */
package com.tencent.mtt.game.base.net;

import com.tencent.mtt.game.base.service.DownloadCallback;

public interface PackageDownloadListener extends DownloadCallback {

    void onPackageReady(String pkgId);

    void onPackageProgress(String pkgId, int progress);

    void onPackageFileReady(String pkgId, String folder, String fileName);

    void onPackageFailed(String pkgId);

    default void onStarted(String taskId) {
        onPackageReady(taskId);
    }

    default void onProgress(String taskId, int progress) {
        onPackageProgress(taskId, progress);
    }

    default void onCompleted(String taskId, String folder, String fileName) {
        onPackageFileReady(taskId, folder, fileName);
    }

    default void onFailed(String taskId) {
        onPackageFailed(taskId);
    }
}
