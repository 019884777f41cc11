/*
 * Runs the topic-circle request that GamePlayerRuntimeProxy posts: it asks the host player to open
 * the game's topic circle when a host exists, then answers the callback.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

class OpenTopicCircleTask implements Runnable {

    final GamePlayerRuntimeProxy owner;

    final ValueCallback callback;

    OpenTopicCircleTask(GamePlayerRuntimeProxy owner, ValueCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (owner.playerHost != null) {
            owner.playerHost.openGameTopicCircle();
        }
        // The reply is always result 0 and "OK", even with no host, because opening reports
        // nothing back; a null callback simply gets no reply.
        JSONObject retJson = new JSONObject();
        try {
            retJson.put("result", 0);
            retJson.put("msg", "OK");
            if (callback != null) {
                callback.onReceiveValue(retJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
