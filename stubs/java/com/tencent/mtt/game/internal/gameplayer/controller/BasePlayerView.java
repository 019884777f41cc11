/* Stand-in for the Tencent H5 game SDK's loading-screen base (source not served): the calls the loading
   controller makes, each handed to the hook a loading screen overrides. */
package com.tencent.mtt.game.internal.gameplayer.controller;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class BasePlayerView extends RelativeLayout {

    public BasePlayerView(Context context) {
        super(context);
    }

    public abstract LoadingController.LoadingErrorType getErrorType();

    public void setLoadingText(LoadingController.LoadingStage stage, String text, int progress) {
        setLoadingStatus(stage, text, progress);
    }

    public void setLoadingStatus(LoadingController.LoadingStage stage, String text, int progress) {
    }

    public void setErrorText(LoadingController.LoadingErrorType type, String message) {
        onError(type, message);
    }

    public void onError(LoadingController.LoadingErrorType type, String message) {
    }

    public LoadingController.LoadingViewState getViewState() {
        return getBaseState();
    }

    public LoadingController.LoadingViewState getBaseState() {
        return LoadingController.LoadingViewState.NONE;
    }

    public LoadingController.LoadingStage getLoadingStage() {
        return getLoadingStatus();
    }

    public LoadingController.LoadingStage getLoadingStatus() {
        return LoadingController.LoadingStage.NONE;
    }

    public void setTipText(String tip) {
    }

    public void setLoadingMessage(String message) {
    }

    public void onProgress(int progress) {
    }

    public void setDownloadSizeMb(float size) {
    }

    public void onScaleChanged(float scale) {
    }
}
