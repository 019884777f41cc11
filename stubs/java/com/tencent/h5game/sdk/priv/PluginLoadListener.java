/* Stand-in for the Tencent H5 game SDK (not served): progress of the QQ-Browser plug-ins the SDK prepares,
 * written to the SDK's debug log. */
package com.tencent.h5game.sdk.priv;

import com.tencent.x5gamesdk.common.plugin.QBPluginItemInfo;
import com.tencent.x5gamesdk.common.plugin.QBPluginListener;
import com.tencent.x5gamesdk.common.utils.LogUtils;

/**
 * Writes each plug-in preparation, download and state event to the SDK debug log under the
 * GameSdkPlugin tag; no event is acted on.
 */
class PluginLoadListener implements QBPluginListener {

    private static final String TAG = "GameSdkPlugin";

    @Override
    public void onPrepareStart(String pkg) {
        LogUtils.logDebug(TAG, "prepare start " + pkg);
    }

    @Override
    public void onPrepareFinished(String pkg, QBPluginItemInfo info, int state, int errCode) {
        LogUtils.logDebug(TAG, "prepare finished " + pkg + " state " + state + " error " + errCode);
    }

    @Override
    public void onMessage(String pkg, String msg) {
        LogUtils.logDebug(TAG, pkg + ": " + msg);
    }

    @Override
    public void onDirReady(String pkg, String dir) {
        LogUtils.logDebug(TAG, "dir ready " + pkg + " " + dir);
    }

    @Override
    public void onDownloadProgress(String pkg, int progress) {
        LogUtils.logDebug(TAG, "download " + pkg + " " + progress);
    }

    @Override
    public void onProgress(String pkg, int progress) {
        LogUtils.logDebug(TAG, "progress " + pkg + " " + progress);
    }

    @Override
    public void onStateUpdate(String pkg, int state) {
        LogUtils.logDebug(TAG, "state " + pkg + " " + state);
    }

    @Override
    public void onStateChanged(String pkg, int oldState, int newState) {
        LogUtils.logDebug(TAG, "state " + pkg + " " + oldState + " -> " + newState);
    }
}
