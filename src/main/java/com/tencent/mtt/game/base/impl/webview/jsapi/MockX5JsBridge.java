/*
 * Routes page JavaScript calls to native handlers chosen by service name. nativeExec reuses a
 * cached handler or asks the web view for one, parses the optional JSON arguments and returns the
 * handler's result, while destroy shuts down each cached handler and empties the cache.
 */
package com.tencent.mtt.game.base.impl.webview.jsapi;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.mtt.game.base.impl.webview.BaseWebView;
import com.tencent.x5gamesdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MockX5JsBridge {
    private static final String TAG = "MockX5JsBridge";
    
    /**
     * Handlers keyed by service name, filled lazily by nativeExec.
     */
    private Map mJsImpls;
    private BaseWebView mWebView;
    
    public MockX5JsBridge(BaseWebView webView) {
    	mWebView = webView;
    	mJsImpls = new HashMap();
    }
    
    public void destroy() {
    	Iterator iterator = mJsImpls.values().iterator();
    	while (iterator.hasNext()) {
    		((IJsImpl)iterator.next()).destroy();
    	}

    	mJsImpls.clear();
    }
    
    /**
     * Returns null when no handler exists or data is not valid JSON.
     */
    @JavascriptInterface
    public String nativeExec(String sCot, String param, String callbackId, String data) {

    	String result = null;
    	LogUtils.logDebug(TAG,
    			"OpenJsApiBridge--serviceName = " + sCot + ", action = " + param
    			+ ", callbackid = " + callbackId + ", args = " + data);
    	IJsImpl jsImpl = (IJsImpl)mJsImpls.get(sCot);
    	if (jsImpl == null && mWebView != null) {
    		jsImpl = mWebView.getJsImpl(sCot);
    		// A null is stored too, but get still yields null, so later calls retry the web view.
    		mJsImpls.put(sCot, jsImpl);
    	}

    	if (jsImpl != null) {
    		JSONObject json = null;
    		// Null or empty data reaches the handler as a null JSONObject.
    		if (!TextUtils.isEmpty(data)) {
	    		try {
	    			json = new JSONObject(data);
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    			return result;
	    		}
    		}
    		
    		result = jsImpl.exec(param, callbackId, json);
    	}
    	return result;
    }
    
    public interface IJsImpl {
        String exec(String action, String callbackid, JSONObject data);
        
        void destroy();
    }
}
