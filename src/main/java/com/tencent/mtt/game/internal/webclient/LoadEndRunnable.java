/*
 * Sends ge_load_game_end to the web client's runtime proxy. notifyLoadFinished posts it with a 500
 * ms delay, and the proxy is read when it runs.
 */
package com.tencent.mtt.game.internal.webclient;

import org.json.JSONException;
import org.json.JSONObject;

class LoadEndRunnable implements Runnable {
    final GameWebViewClient webClient;

    LoadEndRunnable(GameWebViewClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public void run() {
        JSONObject message = new JSONObject();

        try {
            message.put("type", "ge_load_game_end");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.webClient.runtimeProxy.x5GamePlayer_send_msg(message);
    }
}
