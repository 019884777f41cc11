/* Stand-in for the Tencent H5 game SDK (not served): closes the bridge activity after its answer is set. */
package com.tencent.h5game.sdk.ipc;

class FinishRunnable implements Runnable {

    final TBSGameHostBridgeActivity activity;

    FinishRunnable(TBSGameHostBridgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.destroyed) {
            activity.finish();
        }
    }
}
