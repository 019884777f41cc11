/*
 * A transparent relay Activity starts a QQ login or share through BuiltinQCAPIProxy and hands the
 * outcome to a listener that the caller stored in the proxy under an integer id. The intent action
 * chooses login or share, and the id from the extras is kept in mCallbackId. The SDK's result
 * arrives in onActivityResult, which passes it to Tencent.onActivityResultData with this Activity
 * as the listener. Each listener method then forwards to the caller's listener looked up by that
 * id. Every path ends in finishInNextMove.
 */
package com.tencent.h5game.sdk.qcsupply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 *  使用透明Activity中转QQ互联的UiListener回调
 *
 */
public class QCBridgeActivityBase extends Activity implements BuiltinQCAPIProxy.IQqConnectUiListener {

    /**
     * Int extra holding the id of the caller's listener in the proxy; a missing extra reads as -1,
     * which processIntent rejects.
     */
    public static final String EXTRA_CALLBACK_ID = "com.x5gamesdk.QCBridgeActivity.EXTRA_CALLBACK_ID";
    public static final String ACTION_LOGIN = "com.x5gamesdk.QCBridgeActivity.ACTION_LOGIN";
    public static final String ACTION_SHARE = "com.x5gamesdk.QCBridgeActivity.ACTION_SHARE";

    /**
     * Passed unchanged to startQQShare; when the extra is absent the value 4 is used.
     */
    public static final String EXTRA_SHARE_TO_APP = "com.x5gamesdk.QCBridgeActivity.EXTRA_SHARE_TO_APP";
    public static final String EXTRA_SHARE_BUNDLE = "com.x5gamesdk.QCBridgeActivity.EXTRA_SHARE_BUNDLE";

    private boolean isRestart;
    private boolean mIsWaiting;
    private BuiltinQCAPIProxy mQcProxy;
    private int mCallbackId;
    private Handler mHandler;
    /**
     * Set once a finish has run or the Activity is destroyed, so later posted finish runnables do
     * nothing.
     */
    private boolean mFinished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFullWindow();
        mIsWaiting = true;
        mFinished = false;
        mHandler = new Handler();
        Intent i = getIntent();
        if (savedInstanceState != null) {
            // 重建时请求已发出，只恢复回调所需的状态
            mCallbackId = i.getIntExtra(QCBridgeActivityBase.EXTRA_CALLBACK_ID, -1);
            mQcProxy = BuiltinQCAPIProxy.getInstance();
            // Without the proxy no listener can be looked up, so the recreated Activity just
            // closes.
            if (mQcProxy == null) {
                finishInNextMove();
            }
            return;
        }
        processIntent(i);
    }

    /**
     * Adds FLAG_FULLSCREEN to the current window attributes; if the window or its attributes are
     * null, nothing changes.
     */
    private void initFullWindow(){
        Window w = this.getWindow();
        if(w != null && w.getAttributes() != null){
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            w.setAttributes(lp);
        }
    }

    /**
     * Posting defers finish() until the current callback has returned. onActivityResult and a
     * listener method can both call this, posting two runnables; mFinished lets only the first one
     * call finish().
     */
    private void finishInNextMove(){
        mIsWaiting = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mFinished){
                    QCBridgeActivityBase.this.finish();
                }
                mFinished = true;
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        isRestart = true;
    }
    @Override
    public void onResume() {

        super.onResume();
        if (isRestart) {
            isRestart = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsWaiting = false;
        mFinished = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The SDK dispatches the result to this Activity's onComplete, onCancel or onError.
        // finishInNextMove runs afterwards even if none of them fired.
        Tencent.onActivityResultData(requestCode, resultCode, data, QCBridgeActivityBase.this);
        super.onActivityResult(requestCode, resultCode, data);
        finishInNextMove();

    }

    /**
     * Login needs an id of 0 or more and an existing proxy; share also needs the share bundle. A
     * request that is sent returns early and leaves the Activity waiting.
     */
    private void processIntent(Intent intent) {
        if (ACTION_LOGIN.equals(intent.getAction())) {
            // QQ登录请求
            mCallbackId = intent.getIntExtra(QCBridgeActivityBase.EXTRA_CALLBACK_ID, -1);
            if (mCallbackId >= 0) {
                mQcProxy = BuiltinQCAPIProxy.getInstance();
                if (mQcProxy != null) {
                    mQcProxy.startQQAuth(this, QCBridgeActivityBase.this);
                    mIsWaiting = true;
                    return;
                }
            }

        }else if (ACTION_SHARE.equals(intent.getAction())) {
            // QQ分享请求
            mCallbackId = intent.getIntExtra(QCBridgeActivityBase.EXTRA_CALLBACK_ID, -1);
            Bundle share_d = intent.getBundleExtra(QCBridgeActivityBase.EXTRA_SHARE_BUNDLE);
            int shareTo = intent.getIntExtra(QCBridgeActivityBase.EXTRA_SHARE_TO_APP, 4);
            if (mCallbackId >= 0 && share_d != null) {
                mQcProxy = BuiltinQCAPIProxy.getInstance();
                if (mQcProxy != null) {
                    mQcProxy.startQQShare(this, shareTo, share_d, QCBridgeActivityBase.this);
                    mIsWaiting = true;
                    return;
                }
            }
        }

        // Reached for an unknown action, a negative id, a missing share bundle or a null proxy;
        // the caller's listener is not notified here.
        finishInNextMove();
    }


    @Override
    public void onCancel() {
        // A null lookup result means nothing is notified, but the Activity still finishes.
        BuiltinQCAPIProxy.IQqConnectUiListener cb = mQcProxy.getAndRemoveCallback(mCallbackId);
        if (cb != null) {
            cb.onCancel();
        }
        finishInNextMove();
    }

    @Override
    public void onComplete(Object o) {
        BuiltinQCAPIProxy.IQqConnectUiListener cb = mQcProxy.getAndRemoveCallback(mCallbackId);
        if (cb != null) {
            cb.onComplete(o);
        }
        finishInNextMove();
    }

    @Override
    public void onError(UiError uiError) {
        BuiltinQCAPIProxy.IQqConnectUiListener cb = mQcProxy.getAndRemoveCallback(mCallbackId);
        if (cb != null) {
            cb.onError(uiError);
        }
        finishInNextMove();
    }

    @Override
    public void onError(int error, String message) {
        BuiltinQCAPIProxy.IQqConnectUiListener cb = mQcProxy.getAndRemoveCallback(mCallbackId);
        if (cb != null) {
            cb.onError(error, message);
        }
        finishInNextMove();

    }

}
