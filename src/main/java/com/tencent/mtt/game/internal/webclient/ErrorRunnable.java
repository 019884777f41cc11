/*
 * Delivers a failure result {"result": -2, "reason": type} to the callback held by a
 * ResourceCallback; ResourceCallback.onError posts it to the client's main-thread handler.
 */
package com.tencent.mtt.game.internal.webclient;

import org.json.JSONException;
import org.json.JSONObject;

class ErrorRunnable implements Runnable {
    final ResourceCallback owner;
    final int reason;

    ErrorRunnable(ResourceCallback owner, int reason) {
        this.owner = owner;
        this.reason = reason;
    }

    @Override
    public void run() {
        JSONObject result = new JSONObject();

        try {
            result.put("result", -2);
            result.put("reason", this.reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.owner.callback.onReceiveValue(result);
    }
}
