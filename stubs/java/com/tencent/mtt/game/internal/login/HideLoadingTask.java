/* Stand-in for the Tencent H5 game SDK's login task (source not served): takes the login loading dialog down on
   the main thread. */
package com.tencent.mtt.game.internal.login;

class HideLoadingTask implements Runnable {
    final BaseLoginProxy owner;

    HideLoadingTask(BaseLoginProxy owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.loadingDialog != null) {
            try {
                owner.loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            owner.loadingDialog = null;
        }
    }
}
