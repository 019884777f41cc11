/* Stand-in for the Tencent H5 game SDK's web-client task (source not served): the page asked to leave, so the
   engine is stopped on the main thread. */
package com.tencent.mtt.game.internal.webclient;

class ExitRunnable implements Runnable {
    final GameWebViewClient webClient;

    ExitRunnable(GameWebViewClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public void run() {
        if (webClient.runtimeProxy != null) {
            webClient.runtimeProxy.x5GamePlayer_stop_game_engine();
        }
    }
}
