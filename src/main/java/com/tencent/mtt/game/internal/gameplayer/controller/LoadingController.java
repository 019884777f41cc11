/*
 * Drives the game player's loading screen. It picks one of two loading views by host app, turns
 * engine prepare steps into loading text, progress or error states, and rotates splash tips. A
 * main-looper handler runs the UI work: message 0 shows the start information stage and 1 the
 * plugin installing stage. Message 2 shows the next tip and repeats every 3 seconds while loading
 * is visible, and 3 starts tip rotation. Clicks on the view map the current error type or stage to
 * retry, engine retry, exit, pause or resume.
 */
package com.tencent.mtt.game.internal.gameplayer.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.game.base.thread.AsyncWorkThread;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameSettings;
import com.tencent.mtt.game.export.IGamePlayerClient;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;
import com.tencent.mtt.game.internal.gameplayer.tips.SplashTipsManager;
import com.tencent.mtt.game.internal.gameplayer.utils.PluginUtils2;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoadingController implements Handler.Callback, View.OnClickListener, SplashTipsManager.TipsListener {
    LoadingActionListener actionListener;
    IGamePlayerClient.GameEngineLoaderDelegate loaderDelegate;
    private BasePlayerView loadingView;
    private Handler handler;
    /**
     * Replaced as a whole with SplashTipsManager's shuffled tips, never edited in place.
     */
    private ArrayList tips;
    /**
     * The next tip to show. handleMessage wraps it to 0 when it runs past the end.
     */
    private int tipIndex;
    /**
     * When false, rotation starts on attach and whenever tips load or unload. When true, only
     * showRuntimeLoading starts it.
     */
    private boolean tipsEnabled;

    enum LoadingErrorType {
        NONE,
        PLUGIN_LOAD_ERROR,
        SPACE_NOT_ENOUGHT_ERROR,
        LOAD_ERROR,
        ERROR_GAME_IMFORATION,
        CPU_UNSUPPORT,
        ENGINEFRAMEWORK_LOAD_ERROR,
        RUNTIME_GAME_LOADING_ERROR,
        ENGINE_INIT_ERROR
    }

    enum LoadingStage {
        NONE,
        IMFORATION_START,
        PLUGIN_LOADING,
        PLUGIN_LOADING_PAUSE,
        PLUGIN_INSTALLING,
        RUNTIME_GAME_LOADING
    }

    enum LoadingViewState {
        NONE,
        GAME_LOADING,
        GAME_ERROR
    }

    /**
     * Registering with SplashTipsManager here is paired with removeListener in detach.
     * LoadingInitRunnable is posted only when the host is not the mgame app.
     */
    public LoadingController(Context context) {
        if (PluginUtils2.isMgameApp(context)) {
            this.loadingView = new GamePlayerLoadingView(context);
        } else {
            this.loadingView = new GameLoadingView(context);
        }
        this.loadingView.setOnClickListener(this);
        this.handler = new Handler(Looper.getMainLooper(), this);
        SplashTipsManager.getInstance().addListener(this);
        if (!PluginUtils2.isMgameApp(context)) {
            AsyncWorkThread.getInstance().post(new LoadingInitRunnable(this));
        }
        // When set, tip rotation starts only once the runtime game begins loading
        this.tipsEnabled = !GameSettings.isDeferredTipsBlocked() && GameSettings.isDeferredTipsOn();
    }

    /**
     * Replaces the tips and, unless rotation is deferred, asks the handler to start it. Message 3
     * does nothing if a rotation is already scheduled.
     */
    @Override
    public void onTipsLoaded() {
        this.tips = SplashTipsManager.getInstance().getShuffledTips();
        GameLog.log("QBGamePlayerLoadingController", "onTipsUpdate" + this.tips.size());
        if (!this.tipsEnabled) {
            this.handler.removeMessages(3);
            this.handler.sendEmptyMessage(3);
        }
    }

    /**
     * When deferred tips are on, this is the only place rotation starts.
     */
    public void showRuntimeLoading(int percent) {
        if (this.tipsEnabled) {
            this.handler.removeMessages(3);
            this.handler.sendEmptyMessage(3);
        }
        this.loadingView.setLoadingText(LoadingStage.RUNTIME_GAME_LOADING, null, percent);
    }

    /**
     * Error steps cancel any pending message 1, so the delayed installing text cannot overwrite
     * the error. Step 1 shows installing text after one second, replacing an earlier pending one.
     * Step 2 cancels it, so download progress within that second means installing never shows.
     * Steps 3, 4, 6 and 7 leave it pending, and unknown steps are ignored.
     */
    public void onPrepareProgress(int step, int stepProgress, String message, IGamePlayerClient.GameEngineLoaderDelegate loaderDelegate, JSONObject controlInfo) {
        GameLog.log("QBGamePlayerLoadingController", "onGamePrepareProgress status:" + step + ", param:" + stepProgress);
        // Stored on every step, including ignored ones, so click retries use the latest delegate.
        this.loaderDelegate = loaderDelegate;
        switch (step) {
            case -6:
                this.handler.removeMessages(1);
                this.loadingView.setErrorText(LoadingErrorType.ENGINE_INIT_ERROR, "");
                return;
            case -5:
            case -1:
                this.handler.removeMessages(1);
                this.loadingView.setErrorText(LoadingErrorType.PLUGIN_LOAD_ERROR, message);
                return;
            case -3:
                this.handler.removeMessages(1);
                this.loadingView.setErrorText(LoadingErrorType.SPACE_NOT_ENOUGHT_ERROR, "");
                return;
            case -2:
                this.handler.removeMessages(1);
                this.loadingView.setErrorText(LoadingErrorType.RUNTIME_GAME_LOADING_ERROR, message);
                return;
            case 1:
                this.handler.removeMessages(1);
                Message msg = this.handler.obtainMessage(1);
                msg.obj = message;
                this.handler.sendMessageDelayed(msg, 1000);
                return;
            case 2:
                this.handler.removeMessages(1);
                this.loadingView.onProgress(stepProgress);
                this.loadingView.setLoadingText(LoadingStage.PLUGIN_LOADING, message, 0);
                return;
            case 3:
                this.loadingView.setLoadingText(LoadingStage.PLUGIN_LOADING, message, stepProgress);
                return;
            case 4:
                showRuntimeLoading(0);
                return;
            case 5:
                this.handler.removeMessages(1);
                showRuntimeLoading(0);
                return;
            case 6:
                showRuntimeLoading(stepProgress);
                return;
            case 7:
                showRuntimeLoading(stepProgress);
                return;
            default:
                return;
        }
    }

    /**
     * A pending message 2 is left queued. Once the view has no parent, isLoadingVisible is false,
     * so that message shows at most one more tip and does not reschedule.
     */
    public void detach(ViewGroup container) {
        container.removeView(this.loadingView);
        this.handler.removeMessages(3);
        SplashTipsManager.getInstance().removeListener(this);
    }

    /**
     * Adds the view only when it has no parent, so a repeat call while attached changes nothing.
     */
    public void attach(ViewGroup container, ViewGroup.LayoutParams layoutParams) {
        if (this.loadingView.getParent() == null) {
            container.addView(this.loadingView, layoutParams);
            if (!this.tipsEnabled) {
                this.tips = SplashTipsManager.getInstance().getShuffledTips();
                this.handler.removeMessages(3);
                this.handler.sendEmptyMessage(3);
            }
        }
    }

    public void setActionListener(LoadingActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void showErrorState(LoadingErrorType type, String errorMsg) {
        this.loadingView.setErrorText(type, errorMsg);
    }

    @Override
    public void onTipsUnloaded() {
        this.tips = SplashTipsManager.getInstance().getShuffledTips();
        GameLog.log("QBGamePlayerLoadingController", "onTipsLoaded" + this.tips.size());
        if (!this.tipsEnabled) {
            this.handler.removeMessages(3);
            this.handler.sendEmptyMessage(3);
        }
    }

    /**
     * Visibility 0 is View.VISIBLE. Loading counts only when the view is visible, attached and in
     * the GAME_LOADING state.
     */
    public boolean isLoadingVisible() {
        if (this.loadingView.getVisibility() != 0 || this.loadingView.getParent() == null || this.loadingView.getViewState() != LoadingViewState.GAME_LOADING) {
            return false;
        }
        return true;
    }

    public LoadingErrorType getErrorType() {
        return this.loadingView.getErrorType();
    }

    public boolean isAttached() {
        return this.loadingView.getParent() != null;
    }

    /**
     * Phase is 1 for plugin errors and 3 for runtime loading errors. CPU and engine framework
     * errors keep the event's default phase, and every other type sets 0.
     */
    public void reportLoadingError() {
        GameStatEventInfo gameEventInfo = GameStatEventInfo.createTriggerStatEvent(10);
        gameEventInfo.errorCode = 1498;
        if (this.loadingView.getErrorType() == LoadingErrorType.PLUGIN_LOAD_ERROR) {
            gameEventInfo.phase = 1;
        } else if (this.loadingView.getErrorType() == LoadingErrorType.RUNTIME_GAME_LOADING_ERROR) {
            gameEventInfo.phase = 3;
        } else if (this.loadingView.getErrorType() != LoadingErrorType.CPU_UNSUPPORT && this.loadingView.getErrorType() != LoadingErrorType.ENGINEFRAMEWORK_LOAD_ERROR) {
            gameEventInfo.phase = 0;
        }
        GamePlayerStatistics.getInstance().statGameQuality(gameEventInfo);
    }

    public void showGameInfoError() {
        this.handler.removeMessages(0);
        this.loadingView.setErrorText(LoadingErrorType.ERROR_GAME_IMFORATION, "");
    }

    public void showStartInformation() {
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessage(0);
    }

    /**
     * Returns true only for messages 0 and 1. The tip messages return false, which passes them on
     * to the plain Handler's own handleMessage, where nothing more happens.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        if (msg.what == 0) {
            this.loadingView.setLoadingText(LoadingStage.IMFORATION_START, "", 0);
            handled = true;
        } else if (msg.what == 1) {
            this.loadingView.setLoadingText(LoadingStage.PLUGIN_INSTALLING, (String) msg.obj, 0);
            handled = true;
        } else if (msg.what == 2) {
            // Example: with three tips and tipIndex 3, the index wraps to 0 and the first tip
            // shows.
            if (this.tips != null && this.tips.size() > 0) {
                // The index is wrapped before the get call, since the list can also be replaced by
                // a shorter one between messages.
                this.tipIndex = this.tipIndex >= this.tips.size() ? 0 : this.tipIndex;
                this.loadingView.setTipText((String) this.tips.get(this.tipIndex));
                this.tipIndex++;
                if (isLoadingVisible()) {
                    this.handler.sendEmptyMessageDelayed(2, 3000);
                }
            }
        } else if (msg.what == 3) {
            GameLog.log("QBGamePlayerLoadingController", "handleMessage: MSG_ON_START_TIPS - " + this.tips);
            // The hasMessages(2) check keeps two rotation chains from running at once.
            if (!(this.tips == null || this.tips.size() <= 0 || this.handler.hasMessages(2))) {
                GameLog.log("QBGamePlayerLoadingController", "MSG_ON_START_TIPS" + this.tips.size());
                this.handler.sendEmptyMessage(2);
            }
        }
        return handled;
    }

    public void hideStartInformation() {
        this.handler.removeMessages(0);
    }

    public void showCpuUnsupported() {
        this.loadingView.setErrorText(LoadingErrorType.CPU_UNSUPPORT, "");
    }

    @Override
    public void onClick(View v) {
        GameLog.log("QBGamePlayerLoadingController", "onClick  mErrorType: " + this.loadingView.getErrorType() + " id" + v.getId());
        // A view ID of 0 routes by error type. ID 2 pauses or resumes the download when a loader
        // delegate is set.
        if (v.getId() == 0) {
            switch (this.loadingView.getErrorType()) {
                // Load and information errors retry through the action listener, and plugin and
                // runtime errors through the loader delegate. Both report the loading error first.
                // Engine errors retry the engine without a report, and CPU and space errors exit
                // the game.
                case LOAD_ERROR:
                case ERROR_GAME_IMFORATION:
                    if (this.actionListener != null) {
                        reportLoadingError();
                        this.actionListener.retryLoad();
                        return;
                    }
                    return;
                case PLUGIN_LOAD_ERROR:
                case RUNTIME_GAME_LOADING_ERROR:
                    if (this.loaderDelegate != null) {
                        reportLoadingError();
                        this.loaderDelegate.retry();
                        return;
                    }
                    return;
                case ENGINE_INIT_ERROR:
                case ENGINEFRAMEWORK_LOAD_ERROR:
                    if (this.actionListener != null) {
                        this.actionListener.retryEngine();
                        return;
                    }
                    return;
                case CPU_UNSUPPORT:
                case SPACE_NOT_ENOUGHT_ERROR:
                    if (this.actionListener != null) {
                        this.actionListener.exitGame();
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else if (v.getId() == 2 && this.loaderDelegate != null) {
            GameLog.log("QBGamePlayerLoadingController", "onClick: " + this.loadingView.getLoadingStage());
            if (this.loadingView.getLoadingStage() == LoadingStage.PLUGIN_LOADING) {
                this.loaderDelegate.pauseDownload();
            } else if (this.loadingView.getLoadingStage() == LoadingStage.PLUGIN_LOADING_PAUSE) {
                this.loaderDelegate.retry();
            }
        }
    }
}
