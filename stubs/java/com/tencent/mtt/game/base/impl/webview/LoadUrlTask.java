/* Stand-in for the H5 game SDK load-URL task (Tencent, not served): loads a URL in the web view on
 * the main thread. */
package com.tencent.mtt.game.base.impl.webview;

class LoadUrlTask implements Runnable {

    private final BaseWebView mWebView;
    private final String mUrl;

    LoadUrlTask(BaseWebView webView, String url) {
        mWebView = webView;
        mUrl = url;
    }

    @Override
    public void run() {
        mWebView.loadUrl(mUrl);
    }
}
