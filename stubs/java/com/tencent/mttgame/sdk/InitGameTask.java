/* Stand-in for the Tencent H5 game SDK (not served): X5GameSDK.initGame off the UI thread; the answer
 * ({"result":0} when the game player is ready, else {"result":-2}) comes on the UI thread. */
package com.tencent.mttgame.sdk;

import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

class InitGameTask implements Runnable {

    final X5GameSDK sdk;
    final ValueCallback callback;

    InitGameTask(X5GameSDK sdk, ValueCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean ready;
        try {
            ready = sdk.initPlayer();
        } catch (Throwable e) {
            e.printStackTrace();
            ready = false;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("result", ready ? 0 : -2);
            if (!ready) {
                result.put("msg", "game player not ready");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            sdk.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onReceiveValue(result);
                }
            });
        }
    }
}
