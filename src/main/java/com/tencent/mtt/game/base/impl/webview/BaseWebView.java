/*
 * Wraps a host-created web view, registering a JsExtensions object as "tbsJs" and a MockX5JsBridge
 * as "tbs_bridge" so page scripts can reach native code. Most calls are forwarded to the view and
 * skipped when it is null. Native results go back to the page through callbackToJs, which runs a
 * javascript: URL calling tbs_bridge.callbackFromNative. Subclasses choose the handler for each
 * service name through getJsImpl.
 */
package com.tencent.mtt.game.base.impl.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tencent.h5game.sdk.interfaces.HostWebViewFactory;
import com.tencent.h5game.sdk.interfaces.IHostWebView;
import com.tencent.mtt.game.base.impl.webview.jsapi.JsExtensions;
import com.tencent.mtt.game.base.impl.webview.jsapi.MockX5JsBridge;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebView {
	
	private Context context;
	private IHostWebView webView;
	private MockX5JsBridge jsBridge;
	/**
	 * Bound to the main looper, so tasks posted from any thread run on the UI thread.
	 */
	private Handler handler;

	public BaseWebView(Context ctx) {
		this.context = ctx;
		this.webView = HostWebViewFactory.createHostWebView(ctx);
		this.handler = new Handler(Looper.getMainLooper());
		
		jsBridge = new MockX5JsBridge(this);
		this.webView.addJavascriptInterface(new JsExtensions(ctx), "tbsJs");
		this.webView.addJavascriptInterface(jsBridge, "tbs_bridge");
	}
	
	public Context getContext() {
		return context;
	}
	
	public abstract MockX5JsBridge.IJsImpl getJsImpl(String serviceName);
	
	public void destroy() {
		// No null check is needed here because the constructor always creates jsBridge.
		jsBridge.destroy();
		if (webView != null) {
			webView.destroy();
		}
	}
	
	public void setWebViewClient(WebClient webvClient) {
		if (this.webView != null) {
			this.webView.setWebViewClient(webvClient);
		}
	}
	
	public void setCookie(String url, List cookies) {
		if (this.webView != null) {
			this.webView.setCookie(url, cookies);
		}
	}
	
	/**
	 * Wraps data and keep into one JSON object; a JSONException is only printed, so nothing is
	 * sent.
	 */
	public void callbackToJs(String actionName, JSONObject data, boolean bInfo, boolean keep) {
	    try {
			JSONObject out = new JSONObject();
			out.put("data", data);
			out.put("keep", keep);
			
		    // Backslashes are doubled before quotes are escaped so the JSON fits in a
		    // single-quoted JS string. For example, it's becomes it\'s. Reversing the order would
		    // double the backslash just added.
		    String script = "javascript:tbs_bridge.callbackFromNative(\'" + actionName + "\',\'" + out.toString().replace("\\", "\\\\").replace("\'", "\\\'") + "\');";
			this.webView.loadUrl(script);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public View getView() {
		return (this.webView != null) ? this.webView.getView() : null;
	}
	
	public void loadUrl(String url) {
	    Looper looper = Looper.myLooper();
	    // Calls from other threads are posted to the main handler.
	    if (looper != Looper.getMainLooper()) {
	        this.handler.post(new LoadUrlTask(this, url));
	    }
	    else {
	        if (this.webView != null) {
	            this.webView.loadUrl(url);
	        }
	    }
	}
	
	public void pause() {
		if (this.webView != null) {
			this.webView.onPause();
		}
	}

	public void resume() {
		if(this.webView != null){
			this.webView.onResume();
		}
	}

	public void pauseTimers() {
		if(this.webView != null){
			this.webView.pauseTimers();
		}
	}

	public void resumeTimers() {
		if(this.webView != null){
			this.webView.resumeTimers();
		}
	}
}
