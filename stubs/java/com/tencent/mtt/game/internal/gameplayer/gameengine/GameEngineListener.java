/* Stand-in for the Tencent H5 game SDK's engine-load listener (source not served): told each step of
   preparing, downloading and installing a game engine; a stopped download may be heard as paused. */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.internal.gameplayer.GameEngineInfo;
import com.tencent.smtt.gameengine.IGameEngine;

public interface GameEngineListener {
    void onPrepared(GameEngineInfo info);

    void onDownloadStart(GameEngineInfo info);

    void onDownloadProgress(GameEngineInfo info, int percent);

    void onDownloadSuccess(GameEngineInfo info);

    default void onDownloadStop(GameEngineInfo info) {
        onDownloadPaused(info);
    }

    default void onDownloadPaused(GameEngineInfo info) {
    }

    void onDownloadFail(GameEngineInfo info, int error, int errorCode);

    void onInstallStart(GameEngineInfo info);

    void onInstallFail(GameEngineInfo info, int errorCode);

    void onInstallSuccess(GameEngineInfo info, IGameEngine engine);

    /** True when the listener will decide later, through the callback, whether to download. */
    boolean shouldWaitBeforeDownload(StatefulEngine.EngineInfo info, ValueCallback callback);
}
