package com.evvenix.support.component.util;

/**
 * Progress of a file download (worker thread): the total length (-1 when unknown), then the bytes
 * received so far.
 */
public interface DownloadingListener {

    void onDownloadStarted(int totalLength);

    void onProgressChanged(int totalLength, int downloaded);
}
