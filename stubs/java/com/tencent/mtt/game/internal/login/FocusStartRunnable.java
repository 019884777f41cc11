/* Stand-in for the Tencent H5 game SDK's loading-dialog task (source not served): starts the logo bounce once
   the dialog is laid out. */
package com.tencent.mtt.game.internal.login;

class FocusStartRunnable implements Runnable {
    final LoadingDialog dialog;

    FocusStartRunnable(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) {
            dialog.startAnimation();
        }
    }
}
