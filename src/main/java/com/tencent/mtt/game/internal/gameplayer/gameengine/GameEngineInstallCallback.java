/*
 * Resumes a GameEngineDownloader after the wait check: true starts preparing the library at the
 * downloader's current index, while false or null reports a download failure with error -2 and
 * code 0. When no service exists for that index, neither happens.
 */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.request.GameRequestService;

class GameEngineInstallCallback implements ValueCallback<Boolean> {

    final GameEngineDownloader downloader;

    GameEngineInstallCallback(GameEngineDownloader host) {
        this.downloader = host;
    }

    @Override
    public void onReceiveValue(Boolean result) {
        GameRequestService p = downloader
                .getPlugin(downloader.index);
        if (p != null) {
            if (result != null && result) {
                downloader.prepareSoSession(p);
            } else {
                downloader.notifyDownloadFail(
                        downloader.host,
                        -2, 0);
            }
        }
    }
}
