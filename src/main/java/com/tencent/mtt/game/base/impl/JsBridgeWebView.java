/*
 * Web view that provides JavaScript bridge implementations by name, building each one from the
 * host field of the owning GameWebView.
 */
package com.tencent.mtt.game.base.impl;

import android.content.Context;

import com.tencent.mtt.game.base.impl.jsimpl.jsDownload;
import com.tencent.mtt.game.base.impl.jsimpl.jsPackages;
import com.tencent.mtt.game.base.impl.webview.BaseWebView;
import com.tencent.mtt.game.base.impl.webview.jsapi.MockX5JsBridge;

class JsBridgeWebView extends BaseWebView
{
    final GameWebView owner;

    JsBridgeWebView(GameWebView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public MockX5JsBridge.IJsImpl getJsImpl(String name) {
        MockX5JsBridge.IJsImpl jsImpl = null;
        if ("download".equals(name)) {
            return new jsDownload(owner.host);
        } else if ("package".equals(name)) {
            return new jsPackages(owner.host);
        }
        return jsImpl;
    }
}
