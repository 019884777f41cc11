/* Stand-in for the X5 WebView (Tencent, not served): a frame holding an android.webkit.WebView that
 * every call is handed on to; the X5 client, chrome client and resource responses are adapted to the
 * platform ones. X5-only settings (getSettingsExtension) are not there (null). */
package com.tencent.smtt.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebChromeClientExtension;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebView extends FrameLayout {

    /** X5-only settings. */
    public static class SettingsExtension {
        public void setARModeEnable(boolean enabled) {
        }
    }

    private final android.webkit.WebView mWebView;
    private final WebSettings mSettings;
    private IX5WebChromeClientExtension mChromeExtension;

    public WebView(Context context) {
        super(context);
        mWebView = new android.webkit.WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSettings = new WebSettings(mWebView.getSettings());
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public SettingsExtension getSettingsExtension() {
        return null;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client == null ? null : client.toPlatform());
    }

    /**
     * The extension is only stored and nothing in this class reads it, so none of its callbacks
     * run here, whereas the X5 WebView delivers chrome-extension events to it.
     */
    public void setWebChromeClientExtension(IX5WebChromeClientExtension extension) {
        mChromeExtension = extension;
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            mWebView.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        final WebView self = this;
        // Only these five callbacks reach the X5 client; others the X5 WebView passes on, such as
        // onReceivedSslError, keep the platform defaults here.
        mWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(self, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(self, url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(self, errorCode, description, failingUrl);
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(self, url);
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                    final android.webkit.WebResourceRequest request) {
                return WebResourceResponse.toPlatform(client.shouldInterceptRequest(self, new WebResourceRequest() {
                    @Override
                    public Uri getUrl() {
                        return request.getUrl();
                    }
                }));
            }
        });
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public String getUrl() {
        return mWebView.getUrl();
    }


    public void onPause() {
        mWebView.onPause();
    }

    public void onResume() {
        mWebView.onResume();
    }

    public void pauseTimers() {
        mWebView.pauseTimers();
    }

    public void resumeTimers() {
        mWebView.resumeTimers();
    }

    public void destroy() {
        removeView(mWebView);
        mWebView.destroy();
    }
}
