/* Stand-in for the H5 game SDK host web view client base (Tencent, not served): every page event
 * does the default (no interception, no URL override); subclasses override what they handle. */
package com.tencent.mtt.game.base.impl.webview;

import android.graphics.Bitmap;

import com.tencent.h5game.sdk.interfaces.IHostWebResourceResponse;
import com.tencent.h5game.sdk.interfaces.IHostWebView;
import com.tencent.h5game.sdk.interfaces.IHostWebViewClient;

public abstract class WebClient implements IHostWebViewClient {

    @Override
    public void onPageStarted(IHostWebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(IHostWebView view, String url) {
    }

    @Override
    public void onReceivedError(IHostWebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public IHostWebResourceResponse shouldInterceptRequest(IHostWebView view, String url) {
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(IHostWebView view, String url) {
        return false;
    }
}
