/*
 * Turns the H5GameRefreshTokenResult that the login provider returns after
 * H5GameHostBridge.refreshToken into a JSON string and sends it on an IResultCallback. A null
 * result becomes result -2 with need_relogin set to false and msg "token is empty". A non-null
 * result uses its own toJSON. A JSONException is replaced by the bridge's exception result.
 */
package com.tencent.h5game.sdk.priv;

import android.os.RemoteException;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.H5GameRefreshTokenResult;

import org.json.JSONException;
import org.json.JSONObject;

class RefreshTokenCallback2 implements ValueCallback {

    final H5GameHostBridge host;
    final IResultCallback callback;

    RefreshTokenCallback2(H5GameHostBridge host, IResultCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    public void handleRefreshResult(H5GameRefreshTokenResult result) {
        JSONObject ret = new JSONObject();

        try {
            if (result == null) {
                ret.put("result", -2);
                ret.put("need_relogin", false);
                ret.put("msg", "token is empty");
            } else {
                ret = result.toJSON();
            }
        } catch (JSONException e) {
            ret = H5GameHostBridge.buildExceptionResult(e);
        }

        try {
            // If sending fails with a RemoteException, it is only printed and the result is
            // dropped.
            callback.onResult(ret.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        // Any value other than an H5GameRefreshTokenResult or null makes the cast throw
        // ClassCastException.
        handleRefreshResult((H5GameRefreshTokenResult)value);
    }
}
