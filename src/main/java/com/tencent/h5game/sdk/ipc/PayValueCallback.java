/*
 * Receives the host's pay result and ends the bridge activity with it. A null JSONObject sets
 * result code -10. Otherwise the result is RESULT_OK with an ACTION_PAY intent whose pay result
 * extra holds the JSON text.
 */
package com.tencent.h5game.sdk.ipc;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

import org.json.JSONObject;

class PayValueCallback implements ValueCallback
{
    final TBSGameHostBridgeActivity activity;

    PayValueCallback(TBSGameHostBridgeActivity act) {
        activity = act;
    }

    public void onPayResult(JSONObject jsonObj) {
        if (null == jsonObj) {
            activity.setResult(-10);
            activity.resetWaitingAndFinish();
        } else {
            Intent result = new Intent("com.tencent.tbs.gamesdk.ACTION_PAY");
            result.putExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_RESULT", jsonObj.toString());
            activity.setResult(Activity.RESULT_OK, result);
            activity.resetWaitingAndFinish();
        }
    }

    @Override
    public void onReceiveValue(Object value)
    {
        // The value must be a JSONObject or null; any other type throws ClassCastException here.
        onPayResult((JSONObject)value);
    }
}
