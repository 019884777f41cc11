/*
 * Turns the token string that the login provider returns for H5GameHostBridge.getToken into JSON
 * and sends it over an IResultCallback. A null or empty token gives {"result":-2,"msg":"token is
 * empty"}, and any other token gives {"result":0,"token":token}.
 */
package com.tencent.h5game.sdk.priv;

import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

class TokenCallback2 implements ValueCallback {

    final H5GameHostBridge host;
    final IResultCallback callback;

    TokenCallback2(H5GameHostBridge host, IResultCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    public void handleToken(String token) {
        JSONObject result = new JSONObject();

        try {
            if (TextUtils.isEmpty(token)) {
                result.put("result", -2);
                result.put("msg", "token is empty");
            } else {
                result.put("result", 0);
                result.put("token", token);
            }
        } catch (JSONException e) {
            result = H5GameHostBridge.buildExceptionResult(e);
        }

        try {
            // A RemoteException here is only printed, so the caller never receives this result.
            callback.onResult(result.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        // A non-String value makes this cast throw ClassCastException.
        handleToken((String) value);
    }
}
