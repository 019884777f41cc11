/*
 * Turns a host pay result into JSON for a wrapped ValueCallback. A null result becomes an object
 * with result -2 and a "result is empty" message, and a non-null one uses its own toJSON output. A
 * JSONException from either path is reported through H5GameHostBridge.buildExceptionResult
 * instead.
 */
package com.tencent.h5game.sdk.priv;

import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.H5GameHostPayResult;

import org.json.JSONException;
import org.json.JSONObject;

class PayResultValueCallback implements ValueCallback
{
    final H5GameHostBridge environment;
    final ValueCallback callback;

    PayResultValueCallback(H5GameHostBridge env, ValueCallback cb) {
        environment = env;
        callback = cb;
    }

    public void sendPayResultJson( H5GameHostPayResult result ) {
        JSONObject jsonObj = new JSONObject();
        try {
            if (null == result) {
                jsonObj.put("result", -2);
                jsonObj.put("msg", "result is empty");
            } else
                jsonObj = result.toJSON();
            callback.onReceiveValue(jsonObj);
        } catch (JSONException e) {
            callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(e));
        }    
    }

    @Override
    public void onReceiveValue(Object value)
    {
        // Only an H5GameHostPayResult or null may be passed; anything else throws
        // ClassCastException.
        sendPayResultJson((H5GameHostPayResult)value);
    }
}
