/*
 * Drives one engine through download and install as a small state machine and forwards every event
 * to a GameEngineListener. start moves IDLE to DOWNLOADING, which either runs a
 * GameEngineDownloader or, for engine kinds that need no download, goes straight to installing.
 * onDownloadSuccess moves to INSTALLING, which starts a loader chosen by engine kind, and
 * onEngineReady moves to 3. Failure callbacks and stop return to IDLE so that start can run again.
 */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;
import android.util.Log;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.internal.gameplayer.GameEngineInfo;
import com.tencent.smtt.gameengine.IGameEngine;

public class GameEngineLoadTask implements StatefulEngine.StateListener,
        GameEnginePlayer.GameEngineCallback {

    private static final int IDLE = 0;
    private static final int DOWNLOADING = 1;
    private static final int INSTALLING = 2;

    /**
     * One of IDLE, DOWNLOADING, INSTALLING or 3 (installed); changed in enterStatus and
     * startLoader.
     */
    private int status;

    private Context context;
    private GameEngineListener listener;
    private GameEngineInfo info;
    private IGameEngine engine;

    private StatefulEngine task;
    private GameEnginePlayer loader;
    private long startTime;
    /**
     * Set by onDownloadFail so that the move to IDLE skips stopping a downloader that has already
     * failed; cleared on that move.
     */
    private boolean failed;


    public GameEngineLoadTask(Context context, GameEngineInfo info,
            GameEngineListener listener) {
        this.status = IDLE;
        this.info = null;
        this.engine = null;
        this.task = null;
        this.loader = null;
        this.startTime = 0;
        this.failed = false;
        this.context = context;
        this.info = info;
        this.listener = listener;
    }

    /**
     * Only the transitions listed here change status; a request along any other edge, such as IDLE
     * to 3 or IDLE to IDLE, is ignored.
     */
    private synchronized void enterStatus(int tagetStatus) {
        GameLog.log("GamePlayerEngineLoadTask", "enterStatus curstatus " + status
                + " tagetStatus " + tagetStatus);

        if (tagetStatus == IDLE) {
            if (status == DOWNLOADING) {
                if (task != null && !this.failed) {
                    task.stop();
                }
                status = tagetStatus;
                this.failed = false;
            } else if (status == INSTALLING) {
                status = tagetStatus;
            }
        } else if (tagetStatus == DOWNLOADING) {
            if (status == IDLE) {
                // startDownload runs before status is set, and it can call back into this method
                // (the lock is reentrant) when no download is needed.
                startDownload();
                status = tagetStatus;
            }
        } else if (tagetStatus == INSTALLING) {
            if (status == IDLE || status == DOWNLOADING) {
                startLoader();
                status = tagetStatus;
            }
        } else if (tagetStatus == 3) {
            // 3: the engine has been installed
            if (status == INSTALLING) {
                status = tagetStatus;
            }
        }
    }

    private void startDownload() {
        // These engine kinds need no download and go straight to the install step.
        if (info.isX5Player() || info.isHidden() || info.isBuiltIn() || info.isLegacy()) {
            enterStatus(INSTALLING);
        } else {
            // The downloader is created once and reused when start runs again after a return to
            // IDLE.
            if (task == null) {
                task = new GameEngineDownloader(context, info, this);
            }
            task.start();
        }
    }

    /**
     * Picks the loader by engine kind, checked in this order; an X5 player engine gets a new
     * GameEngineDirectLoader each time, while the other kinds reuse a loader already made.
     */
    private void startLoader() {
        if (info.isX5Player()) {
            loader = new GameEngineDirectLoader(context, info, this);
            loader.start();
            status = INSTALLING;
        } else if (info.isBuiltIn()) {
            if (loader == null) {
                loader = new PluginEngineInstaller(context, info, this);
            }
            loader.start();
            status = INSTALLING;
        } else if (info.isHidden()) {
            if(loader == null) {
                loader = new GameEngineInstaller(context, info, this);
            }
            loader.start();
            status = INSTALLING;
        } else {
            // This branch leaves status unchanged, so the value set by enterStatus stands.
            if (loader == null) {
                loader = new GameEngineCacheLoader(context, info, this);
            }

            loader.start();
        }
    }

    /**
     * Ignored unless IDLE, so repeated calls during a run start nothing.
     */
    public void start() {
        if (status == IDLE) {
            this.startTime = System.currentTimeMillis();
            enterStatus(DOWNLOADING);
        }
    }

    @Override
    public void onPrepared(GameEngineInfo gEngine) {
        this.listener.onPrepared(gEngine);
    }

    @Override
    public void onDownloadProgress(GameEngineInfo gEngine, int percent) {
        GameLog.log("GamePlayerEngineLoadTask", "onDownloadProgress " + gEngine.toString());
        this.listener.onDownloadProgress(gEngine, percent);
    }

    @Override
    public void onDownloadFail(GameEngineInfo gEngine, int error, int errorCode) {
        GameLog.log("GamePlayerEngineLoadTask", "onDownloadFail " + gEngine.toString());
        this.failed = true;
        enterStatus(IDLE);
        this.listener.onDownloadFail(gEngine, error, errorCode);
    }

    @Override
    public void onDownloadStart(GameEngineInfo gEngine) {
        GameLog.log("GamePlayerEngineLoadTask", "onDownloadStart " + gEngine.toString());
        this.listener.onDownloadStart(gEngine);
    }

    @Override
    public void onDownloadStop(GameEngineInfo gEngine) {
        GameLog.log("GamePlayerEngineLoadTask", "onDownloadStop " + gEngine.toString());
        this.listener.onDownloadStop(gEngine);
    }

    @Override
    public void onDownloadSuccess(GameEngineInfo gEngine) {
        GameLog.log("GamePlayerEngineLoadTask", "onDownloadSuccess " + gEngine.toString());
        // Moving to INSTALLING starts the loader before the listener hears of the success.
        enterStatus(INSTALLING);
        this.listener.onDownloadSuccess(gEngine);
    }

    @Override
    public boolean shouldWaitBeforeDownload(GameEngineInfo gEngine, ValueCallback callback) {
        boolean ret = false;
        if (gEngine != null && task != null) {
            StatefulEngine.EngineInfo info = this.task.buildInfo(gEngine);
            if (info != null) {
                Log.d("GamePlayerEngineLoadTask", info.path + ";" + info.flags + ":" + info.type);
                ret = listener.shouldWaitBeforeDownload(info, callback);
            }
        }

        return ret;
    }

    @Override
    public void onInstallFail(GameEngineInfo gEngine, int errorCode) {
        GameLog.log("GamePlayerEngineLoadTask", "onInstallFail " + gEngine.toString());
        enterStatus(IDLE);
        this.listener.onInstallFail(gEngine, errorCode);
    }

    @Override
    public void onInstallStart(GameEngineInfo gEngine) {
        GameLog.log("GamePlayerEngineLoadTask", "onInstallStart " + gEngine.toString());
        this.listener.onInstallStart(gEngine);
    }

    @Override
    public void onEngineReady(GameEngineInfo info,IGameEngine engine) {
        GameLog.log("GamePlayerEngineLoadTask", "onInstallScuess " + info.toString());
        // Status 3 is reached only from INSTALLING; the listener is told through onInstallSuccess.
        enterStatus(3);
        this.listener.onInstallSuccess(info,engine);
    }

    /**
     * From DOWNLOADING this also stops the downloader; from status 3 it does nothing.
     */
    public void stop() {
        enterStatus(IDLE);
    }
}
