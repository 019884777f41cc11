/*
 * Sends ge_load_game_end to the runtime proxy of the client owning the given ProgressRunnable.
 * That runnable posts it once it sees loading has stopped, whether by finish or by error.
 */
package com.tencent.mtt.game.internal.webclient;

import org.json.JSONException;
import org.json.JSONObject;

class LoadEndTask implements Runnable {
    final GameWebViewClient.ProgressRunnable task;

    LoadEndTask(GameWebViewClient.ProgressRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        JSONObject message = new JSONObject();

        try {
            message.put("type", "ge_load_game_end");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.task.owner.runtimeProxy.x5GamePlayer_send_msg(message);
    }
}
