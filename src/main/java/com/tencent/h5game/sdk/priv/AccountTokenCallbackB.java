/*
 * Turns a reply string into a JSONObject for a ValueCallback, so the caller always receives an
 * object.
 */
package com.tencent.h5game.sdk.priv;

import android.os.RemoteException;
import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

class AccountTokenCallbackB extends IResultCallback.JsonReplyListener {
    final TbsGameServiceClient owner;
    final ValueCallback callback;

    AccountTokenCallbackB(TbsGameServiceClient owner, ValueCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onReply(String replyBody) throws RemoteException {
        try {
            callback.onReceiveValue(new JSONObject(replyBody));
        } catch (JSONException e) {
            callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(e));
        }

    }
}
