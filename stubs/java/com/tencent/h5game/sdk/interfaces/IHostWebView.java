/* Stand-in for the Tencent H5 game SDK (not served): the web view the SDK runs its pages in. */
package com.tencent.h5game.sdk.interfaces;

import android.view.View;

import java.util.List;

public interface IHostWebView {

    View getView();

    void loadUrl(String url);

    void addJavascriptInterface(Object object, String name);

    void setWebViewClient(IHostWebViewClient client);

    void setCookie(String url, List cookies);

    String getUAString();

    void setUAString(String ua);

    void onPause();

    void onResume();

    void pauseTimers();

    void resumeTimers();

    void destroy();
}
