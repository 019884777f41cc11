/*
 * Builds the same {"result": 0, "version": v} result as ReadyRunnable.
 * ResourceCallback.onTaskFinished posts it, which is how silent preloads and runs without a
 * ready-cache result learn of success.
 */
package com.tencent.mtt.game.internal.webclient;

import org.json.JSONException;
import org.json.JSONObject;

class SuccessRunnable implements Runnable {
    final ResourceCallback owner;
    final int version;

    SuccessRunnable(ResourceCallback owner, int version) {
        this.owner = owner;
        this.version = version;
    }

    @Override
    public void run() {
        JSONObject result = new JSONObject();

        try {
            result.put("result", 0);
            result.put("version", this.version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.owner.callback.onReceiveValue(result);
    }
}
