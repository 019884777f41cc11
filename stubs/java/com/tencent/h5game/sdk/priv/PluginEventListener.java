/* Stand-in for the Tencent H5 game SDK (not served): plug-in download and install events, written to the
 * SDK's debug log. */
package com.tencent.h5game.sdk.priv;

import com.tencent.x5gamesdk.common.plugin.PluginListener;
import com.tencent.x5gamesdk.common.plugin.QBPluginItemInfo;
import com.tencent.x5gamesdk.common.utils.LogUtils;

/**
 * Writes each plug-in download and install event to the SDK debug log under the GameSdkPlugin tag,
 * and does nothing else with it.
 */
class PluginEventListener implements PluginListener {

    private static final String TAG = "GameSdkPlugin";

    @Override
    public void onStart(String pkg, int type) {
        LogUtils.logDebug(TAG, "start " + pkg);
    }

    @Override
    public void onFinish(String pkg, int result) {
        LogUtils.logDebug(TAG, "finish " + pkg + " " + result);
    }

    @Override
    public void onPrepared(String pkg, QBPluginItemInfo info, int state, int errCode) {
        LogUtils.logDebug(TAG, "prepared " + pkg + " state " + state + " error " + errCode);
    }

    @Override
    public void onProgress(String pkg, int progress) {
        LogUtils.logDebug(TAG, "progress " + pkg + " " + progress);
    }

    @Override
    public void onDownloadFailed(String pkg, int errCode) {
        LogUtils.logDebug(TAG, "download failed " + pkg + " " + errCode);
    }

    @Override
    public void onInstallProgress(String pkg, int done, int total) {
        LogUtils.logDebug(TAG, "install " + pkg + " " + done + "/" + total);
    }

    @Override
    public void onDownloadSuccess(String pkg, String path) {
        LogUtils.logDebug(TAG, "downloaded " + pkg + " to " + path);
    }
}
