/* Stand-in for the Tencent H5 game SDK (not served): when the QQ sign-in page closes, fetches the account
 * for the token it left (none when the user closed it: the sign-in fails). */
package com.tencent.h5game.sdk.priv;

import android.content.DialogInterface;

class QqLoginFlow implements DialogInterface.OnDismissListener {

    final QqLoginTask loginTask;
    final QcLoginDialog dialog;

    QqLoginFlow(QqLoginTask loginTask, QcLoginDialog dialog) {
        this.loginTask = loginTask;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        new Thread(new TokenFetchTask(this, dialog.accessToken, dialog.expires)).start();
    }
}
