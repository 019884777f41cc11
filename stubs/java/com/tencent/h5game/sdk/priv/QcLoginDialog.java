/* Stand-in for the Tencent H5 game SDK (not served): the QQ Connect sign-in page in a dialog. The page
 * redirects to the SDK's landing URL with the token, which LoginRedirectWebViewClient reads before closing it. */
package com.tencent.h5game.sdk.priv;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.tencent.h5game.sdk.interfaces.HostWebViewFactory;
import com.tencent.h5game.sdk.interfaces.IHostWebView;

class QcLoginDialog extends Dialog {

    static final String AUTHORIZE_URL = "https://graph.qq.com/oauth2.0/authorize";
    static final String REDIRECT_URL = "http://login.example/h5sdk/qc_login.html";

    String accessToken;
    String expires;
    private final IHostWebView mWebView;

    QcLoginDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar);
        mWebView = HostWebViewFactory.createHostWebView(context);
        mWebView.setWebViewClient(new LoginRedirectWebViewClient(this));
        setContentView(mWebView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("client_id", "YOUR_QQ_CONNECT_APP_ID")
                .appendQueryParameter("redirect_uri", REDIRECT_URL)
                .appendQueryParameter("scope", "get_user_info")
                .appendQueryParameter("display", "mobile")
                .build().toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        mWebView.destroy();
    }
}
