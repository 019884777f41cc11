/* Stand-in for the Tencent H5 game SDK's recharge loading dialog (source not served): backing out of it stops
   the recharge from going on to payment. */
package com.tencent.mtt.game.internal.pay.recharge;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.mtt.game.internal.login.LoadingDialog;

class RechargeLoadingDialog extends LoadingDialog {
    final RechargeManager manager;

    RechargeLoadingDialog(RechargeManager manager, Activity activity) {
        super(activity);
        this.manager = manager;
        setCancelable(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                RechargeLoadingDialog.this.manager.payDisabled = true;
            }
        });
    }
}
