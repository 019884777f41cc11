/* Stand-in for the Tencent H5 game SDK's recharge task (source not served): on the main thread, closes the
   recharge loading and tells the user the recharge went through. */
package com.tencent.mtt.game.internal.pay.recharge;

import android.app.Activity;

import com.tencent.mtt.game.base.util.GameImageUtils;
import com.tencent.mtt.game.export.utils.GameUtils;

class PaySuccessRunnable implements Runnable {
    final RechargeManager manager;
    final Activity activity;

    PaySuccessRunnable(RechargeManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        manager.dismissLoading(activity);
        GameUtils.postToast(activity, GameImageUtils.getText("game_player_recharge_success_toast"));
    }
}
