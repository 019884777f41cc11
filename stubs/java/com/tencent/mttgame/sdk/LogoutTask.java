/* Stand-in for the Tencent H5 game SDK (not served): X5GameSDK.logout on the UI thread, answered through LogoutCallback. */
package com.tencent.mttgame.sdk;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.internal.gameplayer.login.LoginProxy;

import org.json.JSONObject;

class LogoutTask implements Runnable {

    final X5GameSDK sdk;
    final ValueCallback callback;
    final JSONObject params;

    LogoutTask(X5GameSDK sdk, ValueCallback callback, JSONObject params) {
        this.sdk = sdk;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void run() {
        if (sdk.loginProxy == null) {
            sdk.loginProxy = new LoginProxy(sdk.playerService);
        }
        sdk.loginProxy.logout(params, new LogoutCallback(this));
    }
}
