/* Stand-in for the Tencent H5 game SDK (not served): the X5 chrome-client extension of the SDK's web view;
 * it asks for nothing beyond the engine's defaults. */
package com.tencent.h5game.sdk.priv;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebChromeClientExtension;

class ChromeExtensionClient implements IX5WebChromeClientExtension {

    final WebViewFactory.WebViewWrapper wrapper;

    ChromeExtensionClient(WebViewFactory.WebViewWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
