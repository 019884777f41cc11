/* Stand-in for the Tencent H5 game SDK (not served): X5GameSDK.refreshToken on the UI thread, answered through RefreshTokenCallback. */
package com.tencent.mttgame.sdk;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.internal.gameplayer.login.LoginProxy;

import org.json.JSONObject;

class RefreshTokenTask implements Runnable {

    final X5GameSDK sdk;
    final ValueCallback callback;
    final JSONObject params;

    RefreshTokenTask(X5GameSDK sdk, ValueCallback callback, JSONObject params) {
        this.sdk = sdk;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void run() {
        if (sdk.loginProxy == null) {
            sdk.loginProxy = new LoginProxy(sdk.playerService);
        }
        sdk.loginProxy.refreshToken(params, new RefreshTokenCallback(this));
    }
}
