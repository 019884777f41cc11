/*
 * Receives the host's login result and ends the bridge activity with it. A null JSONObject sets
 * result code -1. Otherwise the result is RESULT_OK with an ACTION_LOGIN intent whose account info
 * extra holds the JSON text.
 */
package com.tencent.h5game.sdk.ipc;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

import org.json.JSONObject;

class LoginValueCallback implements ValueCallback
{
    final TBSGameHostBridgeActivity activity;

    LoginValueCallback(TBSGameHostBridgeActivity act) {
        activity = act;
    }

    public void onLoginResult(JSONObject jsonObj) {
        if (null == jsonObj) {
            activity.setResult(-1);
            activity.resetWaitingAndFinish();
        } else {
            Intent result = new Intent("com.tencent.tbs.gamesdk.ACTION_LOGIN");
            result.putExtra("com.tencent.tbs.gamesdk.EXTRA_ACCOUNT_INFO", jsonObj.toString());
            activity.setResult(Activity.RESULT_OK, result);
            activity.resetWaitingAndFinish();
        }
    }

    @Override
    public void onReceiveValue(Object value)
    {
        // The value must be a JSONObject or null; any other type throws ClassCastException here.
        onLoginResult((JSONObject)value);
    }
}
