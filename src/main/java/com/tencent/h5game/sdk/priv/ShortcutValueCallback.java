/*
 * Turns a shortcut-creation outcome into a JSON string and sends it to a cross-process
 * IResultCallback. Only true yields result 0; false or null give result -2 with a failure message.
 * A JSONException replaces the object with buildExceptionResult output, which is still sent.
 */
package com.tencent.h5game.sdk.priv;

import android.os.RemoteException;
import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ShortcutValueCallback implements ValueCallback
{
    final H5GameHostBridge environment;
    final IResultCallback shortcutCallback;

    ShortcutValueCallback(H5GameHostBridge env, IResultCallback cb) {
        environment = env;
        shortcutCallback = cb;
    }

    public void onShortcutCreated(Boolean success) {
        JSONObject jsonObj = new JSONObject();
        try {
            if (null != success && success)
                jsonObj.put("result", 0);
            else {
                jsonObj.put("result", -2);
                jsonObj.put("msg", "create shortcut failed");
            }
        } catch (JSONException e) {
            jsonObj = H5GameHostBridge.buildExceptionResult(e);
        }
        try {
            // A RemoteException from the other process is printed and not rethrown, so the caller
            // never learns that delivery failed.
            shortcutCallback.onResult(jsonObj.toString());
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onReceiveValue(Object value)
    {
        // Only a Boolean or null may be passed; anything else throws ClassCastException.
        onShortcutCreated((Boolean)value);
    }
}
