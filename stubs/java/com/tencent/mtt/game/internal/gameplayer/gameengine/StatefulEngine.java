/* Stand-in for the Tencent H5 game SDK's engine download base (source not served): runs a preparation step for
   one engine and reports it to a state listener; a download that ends without being stopped counts as done. */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.internal.gameplayer.GameEngineInfo;

public abstract class StatefulEngine {
    public static class EngineInfo {
        /** The engine name. */
        public String path;
        /** Bytes still to download. */
        public int flags;
        /** The highest download type among the engine's libraries (1 = nothing to download). */
        public int type;
    }

    public interface StateListener {
        void onPrepared(GameEngineInfo info);

        void onDownloadStart(GameEngineInfo info);

        void onDownloadProgress(GameEngineInfo info, int percent);

        void onDownloadFail(GameEngineInfo info, int error, int errorCode);

        void onDownloadStop(GameEngineInfo info);

        void onDownloadSuccess(GameEngineInfo info);

        boolean shouldWaitBeforeDownload(GameEngineInfo info, ValueCallback callback);
    }

    protected Context context;
    protected GameEngineInfo host;
    protected StateListener listener;
    private boolean stopped;

    public StatefulEngine(Context context, GameEngineInfo host, StateListener listener) {
        this.context = context;
        this.host = host;
        this.listener = listener;
    }

    public abstract EngineInfo buildInfo(GameEngineInfo info);

    protected abstract boolean startPrepare();

    protected abstract boolean stopDownload();

    public void start() {
        stopped = false;
        listener.onPrepared(host);
        startPrepare();
    }

    public void stop() {
        stopped = true;
        stopDownload();
    }

    protected void notifyDownloadStart(GameEngineInfo info) {
        listener.onDownloadStart(info);
    }

    protected void notifyDownloadProgress(GameEngineInfo info, int percent) {
        listener.onDownloadProgress(info, percent);
    }

    protected void notifyDownloadFail(GameEngineInfo info, int error, int errorCode) {
        listener.onDownloadFail(info, error, errorCode);
    }

    protected void notifyDownloadStop(GameEngineInfo info) {
        listener.onDownloadStop(info);
        if (!stopped) {
            listener.onDownloadSuccess(info);
        }
    }
}
