/* Stand-in for the Tencent H5 game SDK (not served): X5GameSDK.share on the UI thread, answered through ShareCallback. */
package com.tencent.mttgame.sdk;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.internal.gameplayer.share.ShareManager2;

import org.json.JSONObject;

class ShareTask implements Runnable {

    final X5GameSDK sdk;
    final ValueCallback callback;
    final JSONObject params;

    ShareTask(X5GameSDK sdk, ValueCallback callback, JSONObject params) {
        this.sdk = sdk;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void run() {
        if (sdk.shareManager == null) {
            sdk.shareManager = new ShareManager2(sdk.playerService);
        }
        sdk.shareManager.share(params, new ShareCallback(this));
    }
}
