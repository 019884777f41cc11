/* Stand-in for the Tencent H5 game SDK (not served): loads the game's page again. */
package com.tencent.h5game.sdk.priv;

class ReloadRunnable implements Runnable {

    final GamePlayerWebViewProxy proxy;

    ReloadRunnable(GamePlayerWebViewProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        if (proxy.webView != null && proxy.gameUrl != null) {
            proxy.webView.loadUrl(proxy.gameUrl);
        }
    }
}
