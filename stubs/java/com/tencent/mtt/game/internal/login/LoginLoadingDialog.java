/* Stand-in for the Tencent H5 game SDK's login loading dialog (source not served): the loading dialog of one
   login; backing out of it cancels that login. */
package com.tencent.mtt.game.internal.login;

import android.content.Context;
import android.content.DialogInterface;

class LoginLoadingDialog extends LoadingDialog {
    final ShowLoadingTask task;

    LoginLoadingDialog(ShowLoadingTask task, Context context) {
        super(context);
        this.task = task;
        setCancelable(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoginLoadingDialog.this.task.owner.dismissAndReset();
            }
        });
    }
}
