/* Stand-in for the H5 game SDK download service (Tencent, not served): downloads by task id into a
 * folder and finds finished downloads. */
package com.tencent.mtt.game.base.service;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.net.PackageDownloadListener;

public interface GameNetworkService extends com.tencent.mtt.game.base.net.GameNetworkService {

    void queryDownloadedFile(String taskId, ValueCallback callback);

    boolean startDownload(String taskId, String destPath, String url, DownloadCallback callback);

    default void download(String url, ValueCallback callback) {
        queryDownloadedFile(url, callback);
    }

    default boolean download(String url, String fileName, String folder, PackageDownloadListener listener) {
        return startDownload(url, folder, url, listener);
    }
}
