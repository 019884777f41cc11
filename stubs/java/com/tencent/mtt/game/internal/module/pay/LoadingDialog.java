/* Stand-in for the Tencent H5 game SDK's paying dialog (source not served): shown while an order is made;
   backing out of it marks the payment cancelled, so a late order is cancelled rather than paid. */
package com.tencent.mtt.game.internal.module.pay;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.mtt.game.internal.module.login.GameLoadingDialog;
import com.tencent.mtt.game.internal.pay.PayController;

public class LoadingDialog extends GameLoadingDialog {
    final PayController controller;

    public LoadingDialog(PayController controller, Activity activity) {
        super(activity);
        this.controller = controller;
        setCancelable(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoadingDialog.this.controller.canceled = true;
            }
        });
    }
}
