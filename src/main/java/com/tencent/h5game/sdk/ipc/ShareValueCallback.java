/*
 * Receives the host's share result and ends the bridge activity with it. A null JSONObject sets
 * result code -5. Otherwise the result is RESULT_OK with an ACTION_SHARE intent whose share result
 * extra holds the JSON text.
 */
package com.tencent.h5game.sdk.ipc;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

import org.json.JSONObject;

class ShareValueCallback implements ValueCallback
{
    final TBSGameHostBridgeActivity activity;

    ShareValueCallback(TBSGameHostBridgeActivity act) {
        activity = act;
    }

    public void onShareResult(JSONObject jsonObj) {
        if (null == jsonObj) {
            activity.setResult(-5);
            activity.resetWaitingAndFinish();
        } else {
            Intent result = new Intent("com.tencent.tbs.gamesdk.ACTION_SHARE");
            result.putExtra("com.tencent.tbs.gamesdk.EXTRA_SHARE_RESULT", jsonObj.toString());
            activity.setResult(Activity.RESULT_OK, result);
            activity.resetWaitingAndFinish();
        }
        
    }

    @Override
    public void onReceiveValue(Object value)
    {
        // The value must be a JSONObject or null; any other type throws ClassCastException here.
        onShareResult((JSONObject)value);
    }
}
