package com.evvenix.component.controler;

import com.evvenix.component.data.VideoDownloadInfo;

/**
 * Told by VideoDownloadManager.checkNetworkAndDownload why a download may not start now, so the
 * screen can ask the user (mobile data) or tell them (no network, no space).
 */
public interface ICheckFileDownloadListener {

    /** On mobile data, for one download; the screen may confirm and start it anyway. */
    void onLimitNotWifiStart(VideoDownloadInfo videoDownloadInfo);

    /** On mobile data, for "start all". */
    void onLimitNotWifiAllStart();

    /**
     * Start all runs its check without a record, so this may receive null.
     */
    void onLimitStorageLow(VideoDownloadInfo videoDownloadInfo);

    /**
     * May receive null for start all, as above.
     */
    void onLimitNetworkDisconnect(VideoDownloadInfo videoDownloadInfo);
}
