/*
 * A web view for one GamePlayerWebViewProxy that exposes a single JavaScript API, gameplayer,
 * backed by a JsGame tied to this view and the proxy's client.
 */
package com.tencent.h5game.sdk.priv;

import android.content.Context;

import com.tencent.h5game.sdk.priv.jsapi.JsGame;
import com.tencent.mtt.game.base.impl.webview.BaseWebView;
import com.tencent.mtt.game.base.impl.webview.jsapi.MockX5JsBridge;

class GameWebView extends BaseWebView {
	final GamePlayerWebViewProxy proxy;
	
	GameWebView(GamePlayerWebViewProxy proxy, Context context) {
		super(context);
		this.proxy = proxy;
	}

	/**
	 * Created on the first lookup and reused after that, so every gameplayer lookup on this view
	 * shares one JsGame.
	 */
	private MockX5JsBridge.IJsImpl jsImpl = null;	
	@Override
	public MockX5JsBridge.IJsImpl getJsImpl(String apiName) {
		MockX5JsBridge.IJsImpl ret = null;
		
	    // Any other API name gets null.
	    if("gameplayer".equals(apiName))
		{
	    	if(jsImpl == null)
	    	{
	    		jsImpl = new JsGame(this, proxy.client);
	    	}
	    	ret = jsImpl;
		}
		
		return ret;
	}
}
