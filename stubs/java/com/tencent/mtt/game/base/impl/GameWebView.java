/* Stand-in for the H5 game SDK web view service (Tencent, not served): one host web view with the
 * "download" and "package" JS interfaces (JsBridgeWebView); page events go to the listener. */
package com.tencent.mtt.game.base.impl;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.game.base.impl.webview.BaseWebView;
import com.tencent.mtt.game.base.service.GameSignatureService;
import com.tencent.mtt.game.base.webview.WebViewListener;

import java.util.List;

class GameWebView implements GameSignatureService {

    final BaseWebView host;

    GameWebView(Context context) {
        host = new JsBridgeWebView(this, context);
    }

    @Override
    public View getView() {
        return host.getView();
    }

    @Override
    public void loadUrl(String url) {
        host.loadUrl(url);
    }

    @Override
    public void setCookies(String url, List cookies) {
        host.setCookie(url, cookies);
    }

    @Override
    public void setListener(WebViewListener listener) {
        host.setWebViewClient(new WebViewClientAdapter(this, listener));
    }

    @Override
    public void destroy() {
        host.destroy();
    }
}
