/* Stand-in for the Tencent H5 game SDK's login handler (source not served): delivers posted login states on the
   main looper. */
package com.tencent.mtt.game.internal.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LoginStatusHandler extends Handler {
    final BaseLoginProxy owner;

    LoginStatusHandler(BaseLoginProxy owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.dispatchMessage(msg.what);
    }
}
