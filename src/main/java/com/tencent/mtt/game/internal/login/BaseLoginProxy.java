/*
 * Runs one login attempt as a small state machine on the byte field status, where 0 means idle.
 * enterStatus permits 1 only from 0, 2 only from 1, 3 only from 2, and 4 only from 1 or 2; 0 is
 * always permitted. Each permitted move posts a status message that dispatchMessage turns into a
 * listener call or a loading-dialog change. startQuickLogin and saveAccountInfo start worker
 * threads only when their transition succeeds. onLoginEvent and dismissAndReset end an attempt
 * through state 4 or 0.
 */
package com.tencent.mtt.game.internal.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.utils.GameUtils;

public abstract class BaseLoginProxy {

    public interface LoginListener {

        /**
         * 登陆失败通知
         */
        void onLoginFailed(int errCode);

        /**
         * 登陆取消通知
         */
        void onLoginCancelled();

        /**
         * 登陆成功通知
         */
        void onLoginSucceeded();

        /**
         * 登录信息失效
         */
        void onNeedRelogin();

    }

    /**
     * Bound to the main looper, so messages and runnables posted here run on the main thread.
     */
    Handler handler = new LoginStatusHandler(this, Looper.getMainLooper());

    protected LoginListener listener;

    protected LoadingDialog loadingDialog;

    protected Context context;

    /**
     * Current login state as used by enterStatus; it changes only when a transition is permitted.
     */
    protected byte status = (byte) 0;

    protected int errorCode = 0;

    public boolean enabled = true;

    public BaseLoginProxy(Context context) {
        this.context = context;
    }

    /**
     * 在主线程分发登录状态消息
     * 
     * @param status
     *            0，成功 1，取消 2，错误 3，重新登录 4，隐藏对话框
     */
    public void postStatusMessage(int status) {
        if (GameUtils.checkThread()) {
            dispatchMessage(status);
        } else {
            // Removing pending messages with the same code first means several posts of one code
            // before the main thread runs collapse into one delivery.
            handler.removeMessages(status);
            handler.sendEmptyMessage(status);
        }

    }

    /**
     * Any other event marks the login failed. The special status -7643123 resets to idle, which
     * shows relogin while a login is in progress.
     */
    public void onLoginEvent(String action, int status, Bundle data) {
        // errorCode is set before the transition because entering state 4 posts message 2, and
        // notifyFailure reads errorCode, possibly at once on the same thread.
        errorCode = status;
        if (status == -7643123) {
            enterStatus((byte) 0);
        } else {
            enterStatus((byte) 4);
        }
    }

    /**
     * The save thread starts only when the proxy is in state 1, so a save outside a running login
     * is ignored.
     */
    public void saveAccountInfo(final String accountType, final Object token) {
        if (enterStatus((byte) 2)) {
            Thread saveReceiver = new Thread(new SaveAccountInfoTask(this, token, accountType), "account-save-info");
            saveReceiver.start();
        }
    }

    /**
     * Returns whether the move was applied. Entering 0 from 1 or 2 posts relogin (message 3), and
     * from any other state posts hide-loading (message 4). A refused move leaves status unchanged
     * and only logs.
     */
    public boolean enterStatus(byte statusCode) {
        GameLog.log("WxLoginProxy", "enterStatus:" + statusCode + ", currentStatus:" + status);
        boolean success = true;
        if (statusCode == 1) {
            if (status == 0) {
                postStatusMessage(0);
            } else {
                success = false;
            }
        } else if (statusCode == 2) {
            if (status != 1) {
                success = false;
            }
        } else if (statusCode == 3) {
            if (status == 2) {
                postStatusMessage(1);
            } else {
                success = false;
            }
        } else if (statusCode == 4) {
            if (status == 1 || status == 2) {
                postStatusMessage(2);
            } else {
                success = false;
            }
        } else if (statusCode == 0) {
            if (status == 1 || status == 2) {
                postStatusMessage(3);
            } else {
                postStatusMessage(4);
            }
        } else {
            success = false;
        }

        if (success) {
            status = statusCode;
        } else {
            GameLog.log("LoginController", "enterStatusFail:" + statusCode + " currentStatus:" + status);
        }

        return success;
    }

    /**
     * Runs on the save thread started by saveAccountInfo; its boolean decides whether
     * SaveAccountInfoTask moves to state 3 or posts a failure task.
     */
    protected abstract boolean doLoginWork(Object params);

    public void dispatchMessage(int msg) {
        switch (msg) {
            case 0:
                notifySuccess();
                break;
            case 1:
                notifyCancel();
                break;
            case 2:
                notifyFailure();
                break;
            case 3:
                notifyRelogin();
                break;
            case 4:
                postHideLoading();
                break;
            default:
                break;
        }
    }

    protected abstract void cancelLogin();

    public void startQuickLogin() {
        if (enterStatus((byte) 1)) {
            Thread pingTask = new Thread(new QuickLoginTask(this), "account-quick-normal");

            pingTask.start();
        }
    }

    protected abstract void startLogin();

    /**
     * Cancels first, then dismisses the dialog, then returns to idle; the final transition
     * notifies relogin if a login was in progress.
     */
    public void dismissAndReset() {
        cancelLogin();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        enterStatus((byte) 0);

    }

    protected void notifySuccess() {
        if (listener != null) {
            listener.onLoginSucceeded();
        }
    }

    /**
     * Each outcome notification also posts a hide-loading task, so the dialog closes even when no
     * listener is set.
     */
    protected void notifyCancel() {
        postHideLoading();
        if (listener != null) {
            listener.onLoginCancelled();

        }
    }

    protected void notifyFailure() {
        postHideLoading();
        if (listener != null) {
            listener.onLoginFailed(errorCode);
        }
    }

    protected void notifyRelogin() {
        postHideLoading();
        if (listener != null) {
            listener.onNeedRelogin();
        }
    }

    protected void postShowLoading() {
        handler.post(new ShowLoadingTask(this));
    }

    public void postHideLoading() {
        handler.post(new HideLoadingTask(this));
    }
}
