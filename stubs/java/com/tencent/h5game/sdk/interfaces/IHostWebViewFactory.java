/* Stand-in for the Tencent H5 game SDK (not served): makes the web views the SDK runs its pages in. */
package com.tencent.h5game.sdk.interfaces;

import android.content.Context;

public interface IHostWebViewFactory {

    IHostWebView createWebView(Context context);
}
