/* Stand-in for the Tencent H5 game SDK's recharge task (source not served): takes any recharge options view off
   the activity on the main thread. */
package com.tencent.mtt.game.internal.pay.recharge;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.game.internal.module.recharge.ui.RechargeOptionsView;

class HideOptionsRunnable implements Runnable {
    final RechargeManager manager;
    final Activity activity;

    HideOptionsRunnable(RechargeManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            View child = decor.getChildAt(i);
            if (child instanceof RechargeOptionsView) {
                decor.removeView(child);
            }
        }
    }
}
