/* Stand-in for the H5 game SDK web view service (Tencent, not served): a web page with a listener,
 * cookies and load/destroy. */
package com.tencent.mtt.game.base.webview;

import android.view.View;

import java.util.List;

public interface GameSignatureService {

    View getView();

    void loadUrl(String url);

    void setCookies(String url, List cookies);

    void setListener(WebViewListener listener);

    void destroy();
}
