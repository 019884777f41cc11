/*
 * Builds the success result {"result": 0, "version": v} and passes it to the ResourceCallback's
 * callback. ResourceCallback.onGameCacheReady posts it to the main handler for non-silent
 * preloads.
 */
package com.tencent.mtt.game.internal.webclient;

import org.json.JSONException;
import org.json.JSONObject;

class ReadyRunnable implements Runnable {
    final int version;
    final ResourceCallback owner;

    ReadyRunnable(ResourceCallback owner, int version) {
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
