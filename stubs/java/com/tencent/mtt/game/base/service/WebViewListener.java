/* Stand-in for the H5 game SDK web page listener (Tencent, not served). */
package com.tencent.mtt.game.base.service;

import com.tencent.mtt.game.base.webview.GameSignatureService;

public interface WebViewListener {

    void onPageStarted(GameSignatureService page, String url);

    void onPageFinished(GameSignatureService page, String url);

    void onReceivedError(GameSignatureService page, int errorCode, String description, String failingUrl);

    boolean shouldOverrideUrlLoading(GameSignatureService page, String url);
}
