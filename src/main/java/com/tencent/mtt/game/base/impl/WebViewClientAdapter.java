/*
 * Web client that passes page-start, page-finish, error and URL-override events to a
 * WebViewListener. It reports the page object given at construction in place of the IHostWebView
 * that raised the event.
 */
package com.tencent.mtt.game.base.impl;

import android.graphics.Bitmap;

import com.tencent.h5game.sdk.interfaces.IHostWebView;
import com.tencent.mtt.game.base.impl.webview.WebClient;
import com.tencent.mtt.game.base.service.GameSignatureService;
import com.tencent.mtt.game.base.service.WebViewListener;

public class WebViewClientAdapter extends WebClient
{
    private WebViewListener listener = null;
    private GameSignatureService page = null;

    public WebViewClientAdapter(GameSignatureService page, WebViewListener listener) {
        this.listener = listener;
        this.page = page;
    }

    @Override
    public void onPageFinished(IHostWebView view, String url) {
        if (listener != null) {
            // The listener receives the page from the constructor, so each adapter is tied to one
            // page whatever view reports the event.
            listener.onPageFinished(page, url);
        }
    }

    @Override
    public void onPageStarted(IHostWebView view, String url, Bitmap favicon) {
        if (listener != null) {
            listener.onPageStarted(page, url);
        }
    }

    @Override
    public void onReceivedError(IHostWebView view, int errorCode, String description, String failingUrl) {
        if (listener != null) {
            listener.onReceivedError(page, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(IHostWebView view, String url) {
        if (listener != null) {
            // The listener decides whether the URL load is overridden. With no listener set, false
            // is returned and every other event is dropped as well.
            return listener.shouldOverrideUrlLoading(page, url);
        } else {
            return false;
        }
    }
}
