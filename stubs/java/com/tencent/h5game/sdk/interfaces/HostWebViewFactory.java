/* Stand-in for the Tencent H5 game SDK (not served): hands out the web views of the SDK's own factory (priv.WebViewFactory). */
package com.tencent.h5game.sdk.interfaces;

import android.content.Context;

import com.tencent.h5game.sdk.priv.WebViewFactory;

public class HostWebViewFactory {

    private static IHostWebViewFactory sImpl = null;

    public static IHostWebView createHostWebView(Context context) {
        if (sImpl == null) {
            sImpl = new WebViewFactory();
        }
        return sImpl.createWebView(context);
    }
}
