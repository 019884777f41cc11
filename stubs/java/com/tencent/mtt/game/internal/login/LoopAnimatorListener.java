/* Stand-in for the Tencent H5 game SDK's loading-dialog listener (source not served): plays the logo bounce
   again each time it ends, until it is cancelled. */
package com.tencent.mtt.game.internal.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LoopAnimatorListener extends AnimatorListenerAdapter {
    final LoadingDialog loadingDialog;
    private boolean cancelled;

    LoopAnimatorListener(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            loadingDialog.handler.post(new AnimatorStartRunnable(this));
        }
    }
}
