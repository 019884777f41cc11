/*
 * Turns the H5GameHostAccount that the login provider returns after
 * H5GameHostBridge.getExistAccount into a JSON string and sends it through the caller's
 * IResultCallback. A null account becomes {"result":-2,"msg":"account is empty"}. A non-null
 * account is serialised by its own toJSON. A JSONException is replaced by the bridge's exception
 * result.
 */
package com.tencent.h5game.sdk.priv;

import android.os.RemoteException;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.H5GameHostAccount;

import org.json.JSONException;
import org.json.JSONObject;

class AccountCallback implements ValueCallback {

    final H5GameHostBridge host;
    final IResultCallback callback;

    AccountCallback(H5GameHostBridge host, IResultCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    public void handleAccount(H5GameHostAccount account) {
        JSONObject result = new JSONObject();

        try {
            if (account == null) {
                result.put("result", -2);
                result.put("msg", "account is empty");
            } else {
                result = account.toJSON();
            }

        } catch (JSONException e) {
            result = H5GameHostBridge.buildExceptionResult(e);
        }

        try {
            // A RemoteException while sending the result is only printed, so that result is lost
            // and never retried.
            callback.onResult(result.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        // The cast throws ClassCastException if the provider passes anything other than an
        // H5GameHostAccount or null.
        handleAccount((H5GameHostAccount)value);
    }
}
