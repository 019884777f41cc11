/* Stand-in for the Tencent H5 game SDK's token callback (source not served): hands on the token from the host's
   answer, or null when the host has none. */
package com.tencent.mtt.game.internal.login;

import android.webkit.ValueCallback;

import org.json.JSONObject;

class GetTokenCallback implements ValueCallback {
    final ValueCallback callback;

    GetTokenCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object value) {
        String token = null;
        if (value instanceof JSONObject && ((JSONObject) value).optInt("result", -2) == 0) {
            token = ((JSONObject) value).optString("token");
        }
        callback.onReceiveValue(token);
    }
}
