/* Stand-in for the H5 game SDK plug-in listener (Tencent, not served). The plug-in loader reports
 * onPrepareStart, onStateChanged (download started), onProgress, onDirReady, onLoaded,
 * onPrepareSuccess and onFailed; these hand on to the engine downloader's names. */
package com.tencent.mtt.game.base.service;

import com.tencent.mtt.game.base.request.GameRequestService;

public interface GameRequestListener {

    void onPrepareStart(GameRequestService plugin);

    void onPrepareFailed(GameRequestService plugin, int error, int errorCode);

    void onPrepareFinished(GameRequestService plugin);

    void onDownloadStart(GameRequestService plugin, int size);

    void onDownloadProgress(GameRequestService plugin, int percent);

    void onDownloadSuccess(GameRequestService plugin, String path);

    void onDownloadFinished(GameRequestService plugin, String path);

    default void onFailed(GameRequestService plugin, int error, int errorCode) {
        onPrepareFailed(plugin, error, errorCode);
    }

    default void onPrepareSuccess(GameRequestService plugin) {
        onPrepareFinished(plugin);
    }

    /** The plug-in's download started. */
    default void onStateChanged(GameRequestService plugin, int state) {
        onDownloadStart(plugin, plugin.getSize());
    }

    default void onProgress(GameRequestService plugin, int percent) {
        onDownloadProgress(plugin, percent);
    }

    default void onDirReady(GameRequestService plugin, String dir) {
        onDownloadSuccess(plugin, dir);
    }

    default void onLoaded(GameRequestService plugin, String path) {
        onDownloadFinished(plugin, path);
    }
}
