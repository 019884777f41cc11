/* Stand-in for the H5 game SDK file download callback (Tencent, not served): started, progress in
 * percent, completed (task id, folder, file name) and failed. */
package com.tencent.mtt.game.base.service;

public interface DownloadCallback {

    void onStarted(String taskId);

    void onProgress(String taskId, int progress);

    void onCompleted(String taskId, String folder, String fileName);

    void onFailed(String taskId);
}
