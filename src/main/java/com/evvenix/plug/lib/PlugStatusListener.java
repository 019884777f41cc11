package com.evvenix.plug.lib;

/**
 * The screen that shows a plug-in and data-package update (set on WoquPlugsManager).
 */
public interface PlugStatusListener {

    /**
     * The check answered; isShowToast is the caller's wish to tell the user.
     */
    void plugUpdateSuccess(boolean isShowToast);

    void plugUpdateFail();

    /**
     * soFarBytes of totalBytes received so far.
     */
    void progress(int soFarBytes, int totalBytes);

    /**
     * Everything is downloaded; isInstall says whether it is being installed right away.
     */
    void downloadCompleted(boolean isInstall);

    /**
     * In this and the other timeout and failure calls, isShow says whether the user should be
     * told.
     */
    void downloadFail(boolean isShow);

    void downloadTimeOut(boolean isShow);

    void installSuccess();

    void installTimeOut(boolean isShow);
}
