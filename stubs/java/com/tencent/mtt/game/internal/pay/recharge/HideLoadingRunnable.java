/* Stand-in for the Tencent H5 game SDK's recharge task (source not served): takes the recharge loading dialog
   down on the main thread. */
package com.tencent.mtt.game.internal.pay.recharge;

import android.app.Activity;

class HideLoadingRunnable implements Runnable {
    final RechargeManager manager;
    final Activity activity;

    HideLoadingRunnable(RechargeManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        manager.dismissLoading(activity);
    }
}
