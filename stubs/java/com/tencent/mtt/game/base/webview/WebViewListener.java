/* Stand-in for the H5 game SDK web page listener (Tencent, not served), as pages implement it. */
package com.tencent.mtt.game.base.webview;

public interface WebViewListener extends com.tencent.mtt.game.base.service.WebViewListener {
}
