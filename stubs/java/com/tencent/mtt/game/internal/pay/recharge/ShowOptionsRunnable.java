/* Stand-in for the Tencent H5 game SDK's recharge task (source not served): shows the recharge options on the
   main thread. */
package com.tencent.mtt.game.internal.pay.recharge;

import android.app.Activity;

class ShowOptionsRunnable implements Runnable {
    final RechargeManager manager;
    final Activity activity;

    ShowOptionsRunnable(RechargeManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        manager.showOptionsDialog(activity);
    }
}
