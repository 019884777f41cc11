/* Stand-in for the Tencent H5 game SDK's engine task (source not served): runs a script in the game page on the
   main thread. */
package com.tencent.mtt.game.internal.webclient;

class InvokeMethodRunnable implements Runnable {
    final GameEngineImpl engine;
    final String script;

    InvokeMethodRunnable(GameEngineImpl engine, String script) {
        this.engine = engine;
        this.script = script;
    }

    @Override
    public void run() {
        if (engine.webViewProxy != null) {
            engine.webViewProxy.loadUrl(script);
        }
    }
}
