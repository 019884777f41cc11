/* Stand-in for the x5gamesdk plug-in prepare listener (Tencent, not served): prepare start and end
 * (state and error code, 0 for success), state changes (the download started), progress, the
 * downloaded file's folder, messages. */
package com.tencent.x5gamesdk.common.plugin;

public interface QBPluginListener {

    void onPrepareStart(String packageName);

    void onPrepareFinished(String packageName, QBPluginItemInfo info, int state, int errCode);

    void onMessage(String packageName, String msg);

    void onDirReady(String packageName, String dir);

    void onDownloadProgress(String packageName, int progress);

    void onProgress(String packageName, int progress);

    void onStateUpdate(String packageName, int state);

    void onStateChanged(String packageName, int state, int errCode);
}
