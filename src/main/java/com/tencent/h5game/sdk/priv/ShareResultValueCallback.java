/*
 * Turns an H5GameShareResult into JSON for a wrapped ValueCallback. A null result becomes an
 * object with result -2 and a "result is empty" message, and a non-null one uses its toJSON, which
 * carries result 0, -1 or -2. A JSONException from either path is reported through
 * H5GameHostBridge.buildExceptionResult instead.
 */
package com.tencent.h5game.sdk.priv;

import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.H5GameShareResult;

import org.json.JSONException;
import org.json.JSONObject;

class ShareResultValueCallback implements ValueCallback
{
    final H5GameHostBridge environment;
    final ValueCallback callback;

    ShareResultValueCallback(H5GameHostBridge env, ValueCallback cb) {
        environment = env;
        callback = cb;
    }

    public void sendShareResultJson( H5GameShareResult result ) {
        JSONObject jsonObj = new JSONObject();
        try {
            if (null == result) {
                jsonObj.put("result", -2);
                jsonObj.put("msg", "result is empty");
            }
            else
                jsonObj = result.toJSON();
            callback.onReceiveValue(jsonObj);
        } catch (JSONException e) {
          callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(e));
        }
    }

    @Override
    public void onReceiveValue(Object value)
    {
        // Only an H5GameShareResult or null may be passed; anything else throws
        // ClassCastException.
        sendShareResultJson((H5GameShareResult)value);
    }
}
