/* Stand-in for the Tencent H5 game SDK (not served): a QQ Connect token cannot be refreshed; the cleared
 * account is stored and the game is told to sign in again. */
package com.tencent.h5game.sdk.priv;

import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.H5GameRefreshTokenResult;

class RefreshTokenRunnable implements Runnable {

    final BaseQCAccountManager manager;
    final ValueCallback callback;

    RefreshTokenRunnable(BaseQCAccountManager manager, ValueCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.doSaveIdentification();
        if (callback != null) {
            callback.onReceiveValue(H5GameRefreshTokenResult.createAuthExpiredResult(-1));
        }
    }
}
