/*
 * Watches navigation in the login dialog's web view and, on reaching the login result page, copies
 * the access token and expiry into the dialog and closes it.
 */
package com.tencent.h5game.sdk.priv;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.h5game.sdk.interfaces.IHostWebView;
import com.tencent.mtt.game.base.impl.webview.WebClient;

class LoginRedirectWebViewClient extends WebClient {
    final QcLoginDialog owner;

    LoginRedirectWebViewClient(QcLoginDialog dialog) {
        owner = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(IHostWebView webview, String loginUrl) {
        // Only a prefix match is checked, so any query or fragment after the page path still
        // qualifies; every other URL falls through to the default handling.
        if (!TextUtils.isEmpty(loginUrl) && loginUrl.startsWith("http://login.example/h5sdk/qc_login.html")) {
            try {
                // the token is delivered in the fragment, so drop '#' to read it as query parameters
                Uri resultUri = Uri.parse(loginUrl.replace("#", ""));
                owner.accessToken = resultUri.getQueryParameter("access_token");
                owner.expires = resultUri.getQueryParameter("expires_in");
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The dialog is dismissed even when parsing failed, leaving its token fields as they
            // were.
            owner.dismiss();
            // Returning true stops the web view from loading the result page itself.
            return true;
        }

        return super.shouldOverrideUrlLoading(webview, loginUrl);
    }
}
