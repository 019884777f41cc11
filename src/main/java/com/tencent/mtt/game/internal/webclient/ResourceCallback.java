/*
 * Turns resource-package events into the web client's preload progress share and one JSON result
 * for the caller of preloadResources. Unless silent, downloading fills 0 to 50 of
 * webClient.progress and unzipping fills 50 to 100. The finished flag stops a second success
 * result and drops errors after success. Results are posted to the client's main handler as
 * ReadyRunnable, SuccessRunnable or ErrorRunnable.
 */
package com.tencent.mtt.game.internal.webclient;

import android.util.Log;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.internal.h5.cache.ResourceListener;

class ResourceCallback implements ResourceListener {
    final boolean silent;
    final ValueCallback callback;
    final GameWebViewClient webClient;
    boolean finished;

    ResourceCallback(GameWebViewClient webClient, boolean silent, ValueCallback callback) {
        this.webClient = webClient;
        this.silent = silent;
        this.callback = callback;
        this.finished = false;
    }

    @Override
    public void onStartDownload() {
        Log.d("H5GameResPackage", "onStartDownload");
        if (!this.silent) {
            // Starting a download also starts the page's loading display, then resets the share to
            // 0.
            this.webClient.notifyLoadStarted();
            this.webClient.progress = 0;
        }

    }

    @Override
    public void onDownloadProgress(int progress) {
        Log.d("H5GameResPackage", "onDownloadProgress: " + progress);
        if (!this.silent) {
            // Download fills the first half: 60 percent downloaded gives a share of 30.
            this.webClient.progress = progress / 2;
        }

    }

    @Override
    public void onDownloadFinished() {
        Log.d("H5GameResPackage", "onDownloadFinished");
        if (!this.silent) {
            this.webClient.progress = 50;
        }

    }

    @Override
    public void onUnzipProgress(int progress) {
        Log.d("H5GameResPackage", "onUnzipProgress: " + progress);
        if (!this.silent) {
            // Unzip fills the second half: 40 percent unzipped gives 50 + 20 = 70.
            this.webClient.progress = 50 + progress / 2;
        }

    }

    @Override
    public void onStartUnzip() {
        Log.d("H5GameResPackage", "onStartUnzip");
        if (!this.silent) {
            this.webClient.progress = 50;
        }

    }

    @Override
    public void onGameCacheReady(int version) {
        Log.d("H5GameResPackage", "onGameCacheReady: " + version);
        // Set even when silent, which blocks later errors; for silent preloads the success result
        // is left to onTaskFinished.
        this.finished = true;
        if (!this.silent) {
            this.webClient.progress = 100;
            this.webClient.mainHandler.post(new ReadyRunnable(this, version));
        }

    }

    @Override
    public void onUnzipFinished() {
        Log.d("H5GameResPackage", "onUnzipFinished");
        if (!this.silent) {
            this.webClient.progress = 100;
        }

    }

    @Override
    public void onError(int type) {
        Log.d("H5GameResPackage", "onError: " + type);
        // Both success paths set finished before posting, so an error that arrives after a success
        // result is dropped.
        if (!this.finished) {
            this.webClient.mainHandler.post(new ErrorRunnable(this, type));
        }

    }

    @Override
    public void onTaskFinished(int version) {
        Log.d("H5GameResPackage", "onTaskFinished: " + version);
        // A non-silent run whose onGameCacheReady already posted ReadyRunnable sends nothing more
        // here; a silent run always posts, since onGameCacheReady posted nothing for it.
        if (!this.finished || this.silent) {
            this.finished = true;
            if (!this.silent) {
                this.webClient.progress = 100;
            }

            this.webClient.mainHandler.post(new SuccessRunnable(this, version));
        }

    }
}
