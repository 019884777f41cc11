/*
 * Runs an H5 game in a GameWebView that is built on first use, and relays page events to an
 * IGamePlayerWebViewClient. loadGame stores the game info and run URL, then loadUrl creates the
 * view if needed and loads the URL. While a game id is set, the inner ProxyWebViewClient answers
 * requests from local files that the client supplies. Two fixed bridge URLs are answered with a
 * downloaded script instead. onStop destroys the view, so the next getView or loadUrl builds a
 * fresh one.
 */
package com.tencent.h5game.sdk.priv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.tencent.h5game.sdk.interfaces.IHostWebResourceResponse;
import com.tencent.h5game.sdk.interfaces.IHostWebView;
import com.tencent.mtt.game.base.impl.webview.BaseWebView;
import com.tencent.mtt.game.base.impl.webview.GameWebResourceResponse;
import com.tencent.mtt.game.base.impl.webview.WebClient;
import com.tencent.mtt.game.export.IGamePlayerWebViewClient;
import com.tencent.mtt.game.export.IGamePlayerWebViewProxy;
import com.tencent.mtt.game.export.utils.info.GameInfo;
import com.tencent.x5gamesdk.common.network.MimeTypeHelper;
import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.common.utils.UrlUtils;
import com.tencent.x5gamesdk.tbs.common.TbsDatabaseHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class GamePlayerWebViewProxy implements IGamePlayerWebViewProxy{

    private Context context = null;
    /**
     * Null until getView or loadUrl builds it, and set back to null by onStop.
     */
    BaseWebView webView = null;
    protected IGamePlayerWebViewClient client = null;
    protected ProxyWebViewClient webViewClient = null;
    /**
     * The first URL this proxy was asked to run: loadGame sets it from runUrl, otherwise the first
     * loadUrl call does; it never includes the x5custom parameter.
     */
    String gameUrl = null;
    /**
     * Posts ReloadRunnable; it is tied to the Looper of whichever thread first creates it.
     */
    private Handler handler = null;

    public GamePlayerWebViewProxy(Context appContext, IGamePlayerWebViewClient client)
    {
        this.context = appContext;
        this.client = client;
        // One client object is made here and given to every web view this proxy builds, so it
        // outlives onStop.
        webViewClient = new ProxyWebViewClient();
    }

    @Override
    public View getView() {
    	LogUtils.logDebug(LOGTAG, "getView");
    	// The view is built only once the host asks for it or something must be loaded.
    	if(webView == null){
    		initWebView();	
    	}
    	
        return webView.getView();
    }

    @SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
    	LogUtils.logDebug(LOGTAG, "initQBWebView");
    	// Passing this proxy lets the view's gameplayer JS API reach the same
    	// IGamePlayerWebViewClient; resumeTimers cancels an earlier pauseTimers from onPause.
    	webView = new GameWebView(this, context);
        webView.setWebViewClient(webViewClient);
        webView.resumeTimers();
        
	}
	
	@Override
	public void loadGame(JSONObject info) {
		LogUtils.logDebug(LOGTAG, "loadGame");
		// The game info is stored before the URL check, so even a rejected game leaves
		// shouldInterceptRequest keyed to its game id.
		GameInfo gameInfo = new GameInfo(info);
		setGameInfo(gameInfo);
		gameUrl = info.optString("runUrl");
		// optString gives an empty string when runUrl is missing; in that case the client is told
		// and nothing is loaded.
		if(TextUtils.isEmpty(gameUrl)){
			client.onInvalidGameUrl();
		}else{
			String custom = info.optString("x5custom");
			String url = gameUrl;
			// Example: with runUrl a and x5custom b, the web view loads the URL appendParam builds
			// from a and "x5custom=b", while onGameInit still receives the bare a.
			if(!TextUtils.isEmpty(custom)){
				url = UrlUtils.appendParam(gameUrl, "x5custom=" + custom);
			}
			
		    client.onGameInit(gameUrl);
		    loadUrl(url);
		}
	}	
	

    @Override
    public void loadUrl(String url)
    {
    	LogUtils.logDebug(LOGTAG, "loadUrl " + url);
    	if(webView == null){
    		initWebView();
    	}
    	
    	// loadGame has already set gameUrl, so this only records the first URL of a direct loadUrl
    	// call.
    	if(gameUrl == null){
    		gameUrl = url;
    	}
        webView.loadUrl(url);
        
        // The handler is created here on the calling thread, or by reload when no loadUrl
        // has run yet.
        if(handler == null){
        	handler = new Handler();
        }
    }

	@Override
	public boolean loadWebEngine() {
		LogUtils.logDebug(LOGTAG, "loadWebEngine");
		return true;
	}

    private class ProxyWebViewClient extends WebClient{
    	
    	// Downloads the game player bridge script and exposes it as browser.x5gameplayer
    	private GameWebResourceResponse loadTbsScript(boolean official){
    		// Stays null when connecting, reading or building the response throws, because every
    		// exception is caught below.
    		GameWebResourceResponse response = null;
    		try {
    			String url = official ? "https://scripts.cdn.example/tbs/tbs.js" :
    				"https://scripts.cdn.example/tbs_test/tbs.js";
    			URL u = new URL(url);
        		HttpURLConnection conn = (HttpURLConnection)u.openConnection();
                conn.setRequestProperty("Q-UA2", TbsDatabaseHelper.DeviceIdProvider.getDeviceId());
        		InputStream in = conn.getInputStream();
        		byte[] b = new byte[2048];
        		int readLen = 0;
        		StringBuilder sb = new StringBuilder();
        		// Chunks of up to 2048 bytes are decoded one at a time with the platform charset
        		// and joined in order.
        		while ((readLen = in.read(b)) > 0)
        		{
        			sb.append(new String(b, 0, readLen));
        		}
        		String content = sb.toString();
        		content += "browser = {};browser.x5gameplayer=tbs.gameplayer;";
        		InputStream stream = new ByteArrayInputStream(content.getBytes());
        		response = new GameWebResourceResponse("text/javascript", "UTF-8", stream);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		return response;
    	}
    	
    	/**
    	 * Page events are only logged and passed to the client; the proxy keeps no page state of
    	 * its own.
    	 */
    	@Override
    	public void onPageFinished(IHostWebView view, String url) {
    		LogUtils.logDebug(LOGTAG, "onPageFinished");
    		client.onPageFinished(url);
    	}
    	
    	@Override
    	public void onPageStarted(IHostWebView view, String url, Bitmap favicon) {
    		LogUtils.logDebug(LOGTAG, "onPageStarted");
    		client.onPageStarted(url, favicon);
    	}
    	
    	@Override
    	public void onReceivedError(IHostWebView view, int errorCode, String description,
    			String failingUrl) {
    		LogUtils.logDebug(LOGTAG, "onReceivedError");
    		client.onReceivedError(failingUrl, errorCode);
    	}
    	
    	@Override
    	public IHostWebResourceResponse shouldInterceptRequest(IHostWebView view,
    			String url) {
    		IHostWebResourceResponse response = null;
    		// The two exact bridge URLs get the downloaded script, true choosing the official
    		// script and false the test one; any other URL goes down the local-resource path only
    		// while a game id is set.
    		if("http://bridge.example/get?api=x5gameplayer.*".equals(url)){
				response = loadTbsScript(true);
    		}else if("http://staging.bridge.example/get?api=x5gameplayer.*".equals(url)){
				response = loadTbsScript(false);
    		}else if((gameInfo != null) && (gameInfo.gameId != null))
    		{
    			// An empty URL or game id skips the lookup and leaves response null, so the
    			// superclass handles the request.
    			if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(gameInfo.gameId))
    			{
    				// The MIME type comes from the URL's file extension, and client.loadResource
    				// decides whether this game has a local copy of the URL.
    				String key = MimeTypeHelper.getFileExtension(url);
    				String mime = MimeTypeHelper.getInstance().getMimeType(key);
    				File resource = client.loadResource(url, gameInfo.gameId);
    				if(resource != null){
    					try {
    						// If the file cannot be opened, response stays null and the request
    						// falls through to the superclass below.
    						response = new GameWebResourceResponse(mime, "utf-8", new FileInputStream(resource));
    					} catch (FileNotFoundException e) {
  	    					e.printStackTrace();
    					}
    				}
    			}
    			if(response == null)
    			{
    				response = super.shouldInterceptRequest(view, url);
    			}
    		}else{
    			response = super.shouldInterceptRequest(view, url);
    		}
    		
    		return response;
    	}
    	
    	/**
    	 * Returns false for every URL, letting the web view load each navigation itself; the URL
    	 * is only logged.
    	 */
    	@Override
    	public boolean shouldOverrideUrlLoading(IHostWebView view, String url) {
    		LogUtils.logDebug(LOGTAG, "shouldOverrideUrlLoading " + url);
    		return false;
    	}
    }

	@Override
	public void onPause() {
    	LogUtils.logDebug(LOGTAG, "onPause");
    	// Does nothing before the view exists or after onStop.
    	if(webView != null)
    	{
    		webView.pause();
    		webView.pauseTimers();
    	}
        
	}

	@Override
	public void onResume() {
    	LogUtils.logDebug(LOGTAG, "onResume");
    	if(webView != null)
    	{
    		webView.resume();
    		webView.resumeTimers();
    	}
	}

	@Override
	public void onStop() {
    	LogUtils.logDebug(LOGTAG, "onStop");
    	if(webView != null)
    	{
    		// After destroy, the view is dropped so that a later getView or loadUrl builds a new
    		// one; gameUrl and the handler are kept.
    		webView.destroy();
    		webView = null;
    	}
    	
    	// Clearing the game info stops local resource serving until loadGame or setGameInfo
    	// supplies another game.
    	if(gameInfo != null)
    	{
    		gameInfo = null;
    	}
	}
	
	@Override
	public void reload()
	{
    	LogUtils.logDebug(LOGTAG, "reload");
		// The client hears about the reload first; the reload itself runs later on the handler's
		// thread, not inside this call.
		client.onPageReload();

		if(handler == null){
			handler = new Handler();
		}
		handler.post(new ReloadRunnable(this));
	}

	/**
	 * The current game; shouldInterceptRequest reads its gameId to look up local resources.
	 */
	private GameInfo gameInfo = null;

	@Override
	public void setGameInfo(GameInfo gameInfo) {
    	LogUtils.logDebug(LOGTAG, "setGameInfo");
		this.gameInfo = gameInfo;
	}
	
	private static final String LOGTAG = "GamePlayerWebViewProxy";

}
