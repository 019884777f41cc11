/* Stand-in for the TBS browser-package download manager (Tencent, not served): downloads the browser
 * package from the URL in the request bundle ("key_qb_download_url") through DownloadTaskManager,
 * one process at a time (a lock file) that DownloadMessageHandler opens, locks and releases through it. */
package com.tencent.x5gamesdk.tbs.common.download.qb;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;

import com.tencent.x5gamesdk.engine.download.task.impl.TaskRequest;
import com.tencent.x5gamesdk.tbs.common.download.DownloadTaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

public class QBDownloadManager {

    /** Runs one browser-package download. */
    public static class Downloader {

        private boolean mSilent;
        private Bundle mArgs = new Bundle();
        private File mDir;
        private boolean mBusy;

        public void setup(boolean silent, QBDownloadManager manager, Bundle args) {
            mSilent = silent;
            mArgs = args;
            mDir = manager.mDir;
        }

        public void startDownload() {
            String url = mArgs.getString("key_qb_download_url");
            if (url == null || url.length() == 0) {
                return;
            }
            TaskRequest request = new TaskRequest();
            request.url = url;
            request.saveDir = mDir.getAbsolutePath();
            request.flags = mSilent ? 4 : 0;
            DownloadTaskManager.getInstance().startDownloadTask(request);
        }

        public void startBackgroundDownload() {
            mSilent = true;
            startDownload();
        }

        /** Another process holds the download lock. */
        public void onDownloadBusy() {
            mBusy = true;
        }
    }

    private final File mDir;
    final File lockFile;
    final Downloader downloader = new Downloader();
    private final DownloadMessageHandler mHandler;

    public QBDownloadManager(Context context) {
        mDir = context.getExternalFilesDir("qb");
        lockFile = new File(context.getFilesDir(), "qb_download.lock");
        HandlerThread thread = new HandlerThread("QBDownloadManager");
        thread.start();
        mHandler = new DownloadMessageHandler(this, thread.getLooper());
    }

    /** Downloads the package in the bundle (silent or not). */
    public void startDownloadIfNeeded(Bundle args) {
        mHandler.obtainMessage(100, args).sendToTarget();
    }

    static FileOutputStream openLockStream(QBDownloadManager manager, File file) {
        try {
            return new FileOutputStream(file);
        } catch (IOException e) {
            return null;
        }
    }

    static FileLock tryLockStream(QBDownloadManager manager, FileOutputStream stream) {
        try {
            return stream.getChannel().tryLock();
        } catch (IOException e) {
            return null;
        }
    }

    static void releaseLock(QBDownloadManager manager, FileLock lock, FileOutputStream stream) {
        try {
            lock.release();
            stream.close();
        } catch (IOException e) {
            // closing
        }
    }
}
