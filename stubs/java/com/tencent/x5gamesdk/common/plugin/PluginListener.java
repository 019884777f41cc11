/* Stand-in for the x5gamesdk plug-in manager listener (Tencent, not served): prepare start and end,
 * download progress, success and failure, install progress. */
package com.tencent.x5gamesdk.common.plugin;

public interface PluginListener {

    void onStart(String packageName, int code);

    void onFinish(String packageName, int code);

    void onPrepared(String packageName, QBPluginItemInfo info, int status, int errCode);

    void onProgress(String packageName, int progress);

    void onDownloadFailed(String packageName, int code);

    void onInstallProgress(String packageName, int progress, int total);

    void onDownloadSuccess(String packageName, String path);
}
