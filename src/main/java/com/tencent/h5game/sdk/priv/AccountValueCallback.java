/*
 * Turns a host account result into JSON for a wrapped ValueCallback. A null account becomes an
 * object with result -2 and an "account is empty" message, and a non-null one uses its own toJSON
 * output. A JSONException from either path is reported through
 * H5GameHostBridge.buildExceptionResult instead.
 */
package com.tencent.h5game.sdk.priv;

import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.H5GameHostAccount;

import org.json.JSONException;
import org.json.JSONObject;

class AccountValueCallback implements ValueCallback
{
    final H5GameHostBridge environment;
    final ValueCallback callback;

    AccountValueCallback(H5GameHostBridge env, ValueCallback cb) {
        environment = env;
        callback = cb;
    }

    public void sendAccountJson(H5GameHostAccount account) {
        JSONObject jsonObj = new JSONObject();
        try {
            if (null == account) {
                jsonObj.put("result", -2);
                jsonObj.put("msg", "account is empty");
            } else
                jsonObj = account.toJSON();
            callback.onReceiveValue(jsonObj);
        } catch (JSONException e) {
            callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(e));
        }
    }

    @Override
    public void onReceiveValue(Object value)
    {
        // Only an H5GameHostAccount or null may be passed; anything else throws
        // ClassCastException.
        sendAccountJson((H5GameHostAccount)value);
    }
}
