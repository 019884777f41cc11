/* Stand-in for the Tencent H5 game SDK's resource-package listener (source not served): told how a game's
   resource package downloads and unpacks. The package calls the first name of each pair; a listener may
   override either. */
package com.tencent.mtt.game.internal.h5.cache;

public interface ResourceListener {
    default void onDownloadStart() {
        onStartDownload();
    }

    default void onStartDownload() {
    }

    void onDownloadProgress(int progress);

    default void onDownloadComplete() {
        onDownloadFinished();
    }

    default void onDownloadFinished() {
    }

    default void onUnzipStart() {
        onStartUnzip();
    }

    default void onStartUnzip() {
    }

    void onUnzipProgress(int progress);

    default void onUnzipComplete() {
        onUnzipFinished();
    }

    default void onUnzipFinished() {
    }

    default void onReady(int version) {
        onGameCacheReady(version);
    }

    default void onGameCacheReady(int version) {
    }

    default void onFinished(int version) {
        onTaskFinished(version);
    }

    default void onTaskFinished(int version) {
    }

    void onError(int type);
}
