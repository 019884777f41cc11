/* Stand-in for the Tencent H5 game SDK (not served): X5GameSDK.pay on the UI thread, answered through PayCallback. */
package com.tencent.mttgame.sdk;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.internal.gameplayer.pay.PayProxy;

import org.json.JSONObject;

class PayTask implements Runnable {

    final X5GameSDK sdk;
    final ValueCallback callback;
    final JSONObject params;

    PayTask(X5GameSDK sdk, ValueCallback callback, JSONObject params) {
        this.sdk = sdk;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void run() {
        if (sdk.payProxy == null) {
            sdk.payProxy = new PayProxy(sdk.playerService);
        }
        sdk.payProxy.pay(params, new PayCallback(this));
    }
}
