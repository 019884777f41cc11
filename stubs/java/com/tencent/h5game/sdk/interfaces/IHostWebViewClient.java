/* Stand-in for the Tencent H5 game SDK (not served): page events of an IHostWebView. */
package com.tencent.h5game.sdk.interfaces;

import android.graphics.Bitmap;

public interface IHostWebViewClient {

    void onPageStarted(IHostWebView view, String url, Bitmap favicon);

    void onPageFinished(IHostWebView view, String url);

    void onReceivedError(IHostWebView view, int errorCode, String description, String failingUrl);

    IHostWebResourceResponse shouldInterceptRequest(IHostWebView view, String url);

    boolean shouldOverrideUrlLoading(IHostWebView view, String url);
}
