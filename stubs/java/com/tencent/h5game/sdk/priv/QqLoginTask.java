/* Stand-in for the Tencent H5 game SDK (not served): the web QQ sign-in of QqAccountManager, shown on the UI thread. */
package com.tencent.h5game.sdk.priv;

import android.content.Context;
import android.webkit.ValueCallback;

class QqLoginTask implements Runnable {

    final QqAccountManager manager;
    final Context context;
    final ValueCallback callback;

    QqLoginTask(QqAccountManager manager, Context context, ValueCallback callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        QcLoginDialog dialog = new QcLoginDialog(context);
        dialog.setOnDismissListener(new QqLoginFlow(this, dialog));
        dialog.show();
    }
}
