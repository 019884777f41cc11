/*
 * Handles download messages on the given looper's thread, running each one only while a lock on
 * the download manager's lock file is held. Once the lock file exists, each message opens a stream
 * on it and tries to lock it. Message 100 configures the shared downloader from the message's
 * Bundle and starts a download; message 101 configures it silently and starts a background
 * download; other codes just release the lock. When no lock is obtained, only a non-silent 100
 * request tells the downloader it is busy.
 */
package com.tencent.x5gamesdk.tbs.common.download.qb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.FileOutputStream;
import java.nio.channels.FileLock;

class DownloadMessageHandler extends Handler {
    final QBDownloadManager downloadManager;

    DownloadMessageHandler(QBDownloadManager manager, Looper looper) {
        super(looper);
        this.downloadManager = manager;
    }

    @Override
    public void handleMessage(Message message) {
        // Without a lock file there is nothing to lock on, so the message is dropped.
        if (this.downloadManager.lockFile == null) {
            return;
        }
        FileOutputStream lockStream = QBDownloadManager.openLockStream(this.downloadManager, this.downloadManager.lockFile);
        if (lockStream == null) {
            Log.d("QBDownloadManager", "startDownloadIfNeeded lockFos is null");
            return;
        }
        // A null result means no lock was obtained, and every branch checks this before doing
        // work.
        FileLock fileLock = QBDownloadManager.tryLockStream(this.downloadManager, lockStream);
        switch (message.what) {
            case 100:
                // Message 100 must carry a Bundle in obj; the silent flag is false when its key is
                // absent.
                Bundle bundle = (Bundle) message.obj;
                boolean silent = bundle.getBoolean("key_qb_download_issilent");
                this.downloadManager.downloader.setup(silent, this.downloadManager, bundle);
                if (fileLock != null) {
                    this.downloadManager.downloader.startDownload();
                    // The lock is released only after startDownload returns.
                    QBDownloadManager.releaseLock(this.downloadManager, fileLock, lockStream);
                    return;
                }
                // Another owner holds the lock; only a visible download reports it
                Log.d("QBDownloadManager", "startDownloadIfNeeded fileLock is null");
                if (!silent) {
                    this.downloadManager.downloader.onDownloadBusy();
                    return;
                }
                return;
            case 101:
                if (fileLock != null) {
                    // Background downloads run silently with a fresh empty Bundle.
                    this.downloadManager.downloader.setup(true, this.downloadManager, new Bundle());
                    this.downloadManager.downloader.startBackgroundDownload();
                    QBDownloadManager.releaseLock(this.downloadManager, fileLock, lockStream);
                    return;
                }
                return;
            default:
                if (fileLock != null) {
                    QBDownloadManager.releaseLock(this.downloadManager, fileLock, lockStream);
                    return;
                }
                return;
        }
    }
}
