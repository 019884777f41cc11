/*
 * Wraps one ProgressDialog per page, built on the first show and reused after that. The cancelable
 * flag and cancel listener are kept in fields, so values set before the dialog exists are applied
 * when show builds it, and values set later reach the live dialog at once. Before the first show,
 * hide does nothing and isShow returns false.
 */
package com.evvenix.support.component.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The spinning "loading" dialog of a page.
 */
public class LoadingProgressUtil {

    private final Context mContext;
    private ProgressDialog mDialog;
    private boolean mCancelable = true;
    private DialogInterface.OnCancelListener mOnCancelListener;

    public LoadingProgressUtil(Context context) {
        mContext = context;
    }

    public void show() {
        show("加载中...");
    }

    public void show(String message) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setIndeterminate(true);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.setMessage(message);
        // Applied again on each show so that settings made before the dialog existed still take
        // effect.
        mDialog.setCancelable(mCancelable);
        mDialog.setOnCancelListener(mOnCancelListener);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShow() {
        return mDialog != null && mDialog.isShowing();
    }

    /** Whether the back key closes the dialog. */
    public void setCancelAble(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mOnCancelListener = listener;
        if (mDialog != null) {
            mDialog.setOnCancelListener(listener);
        }
    }
}
