/*
 * Turns a reply string into a JSONObject for a ValueCallback, so the caller always receives an
 * object.
 */
package com.tencent.h5game.sdk.priv;

import android.os.RemoteException;
import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

class AccountTokenCallbackC extends IResultCallback.JsonReplyListener {
    final TbsGameServiceClient owner;
    final ValueCallback callback;

    AccountTokenCallbackC(TbsGameServiceClient owner, ValueCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onReply(String accessToken) throws RemoteException {
        try {
            callback.onReceiveValue(new JSONObject(accessToken));
        } catch (JSONException e) {
            callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(e));
        }
    }
}
