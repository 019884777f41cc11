/*
 * Decides whether a package download can be skipped by reusing a file downloaded earlier. A file
 * passed in is reused when it is not the same file as previousFile, exists, is a regular file and
 * passes FileVerifier.verifyMd5 against the owner's sha1. Then every listener hears
 * onDownloadFinished and the owner is pointed at that zip. Otherwise the owner's timing and
 * package id are set and a fresh download of url starts through the owner's downloader.
 */
package com.tencent.mtt.game.internal.h5.cache;

import android.util.Log;
import android.webkit.ValueCallback;

import java.io.File;
import java.util.Iterator;

class PreviousFileCallback implements ValueCallback {
    final File previousFile;
    final String url;
    final String cacheVersion;
    final String checksum;
    final H5GameResPackage owner;

    PreviousFileCallback(H5GameResPackage owner, File previousFile, String url, String ver, String sha) {
        this.owner = owner;
        this.previousFile = previousFile;
        this.url = url;
        this.cacheVersion = ver;
        this.checksum = sha;
    }

    public void handleFile(File previousFile) {
        if (previousFile != null && !this.previousFile.equals(previousFile) && previousFile.exists() && previousFile.isFile() && FileVerifier.verifyMd5(previousFile, this.owner.sha1)) {
            Log.d("H5GameResPackage", "use previous downloaded file");
            Iterator iterator = this.owner.listeners.iterator();

            while(iterator.hasNext()) {
                ResourceListener listener = (ResourceListener)iterator.next();
                listener.onDownloadFinished();
            }

            this.owner.setLocalZipPath(previousFile.getAbsolutePath());

        } else {
            this.owner.startTime = System.currentTimeMillis();
            this.owner.pkgId = this.url;
            // If the downloader refuses to start, startTime goes back to 0 and the owner reports
            // error code 23.
            if (!this.owner.downloader.download(this.url, this.cacheVersion, this.checksum, this.owner)) {
                this.owner.startTime = 0L;
                this.owner.notifyError(23);
            }
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        // The value is cast to File, so the caller must pass a File or null; null falls through to
        // a fresh download.
        this.handleFile((File)value);
    }
}
