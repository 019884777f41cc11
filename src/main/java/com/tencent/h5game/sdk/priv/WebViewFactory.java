/*
 * Supplies the host's IHostWebView by wrapping a Tencent X5 WebView set up for game pages and
 * passing each interface call through to it. createWebView builds a new wrapper on every call, and
 * each wrapper owns its WebView until destroy() releases it. The cookie, user-agent, lifecycle and
 * timer methods forward directly, and setWebViewClient adapts the host's client type to the X5
 * one.
 */
package com.tencent.h5game.sdk.priv;

import android.content.Context;
import android.view.View;

import com.tencent.h5game.sdk.interfaces.IHostWebView;
import com.tencent.h5game.sdk.interfaces.IHostWebViewClient;
import com.tencent.h5game.sdk.interfaces.IHostWebViewFactory;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.Iterator;
import java.util.List;

public class WebViewFactory implements IHostWebViewFactory
{
    static class WebViewWrapper implements IHostWebView
    {
        private WebView webView;
        private Context context;
        
        public WebViewWrapper(Context ctx)
        {
            webView = new WebView(ctx);
            context = ctx;
            // JavaScript, DOM storage, database and app cache are turned on and zoom is off; wide
            // viewport with overview mode fits pages to the screen width.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setAppCacheEnabled(true);
            try
            {
                // The settings extension may be null, and any error is caught and logged, so AR
                // mode is set only when it succeeds.
                if ( webView.getSettingsExtension() != null)
                {
                    webView.getSettingsExtension().setARModeEnable(false);
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            webView.setWebChromeClient(new WebChromeClient());
            // ChromeExtensionClient is given this wrapper as its owner.
            webView.setWebChromeClientExtension(new ChromeExtensionClient(this));
        }

        @Override
        public void addJavascriptInterface(Object o, String s)
        {
            webView.addJavascriptInterface(o, s);
        }

        @Override
        public void destroy()
        {
            // After destroy the wrapped WebView must not be used again.
            webView.destroy();
        }

        @Override
        public String getUAString()
        {
            String userAgent = webView.getSettings().getUserAgentString();
            return userAgent;
        }

        @Override
        public View getView()
        {
            return webView;
        }
        
        @Override
        public void loadUrl(String url)
        {
            webView.loadUrl(url);
        }
        
        @Override
        public void onPause()
        {
            webView.onPause();
        }
        
        @Override
        public void onResume()
        {
          webView.onResume();
        }
        
        @Override
        public void pauseTimers()
        {
          webView.pauseTimers();
        }
        
        @Override
        public void resumeTimers()
        {
          webView.resumeTimers();
        }
        
        @Override
        public void setCookie(String url, List _cookies)
        {
            // A null list sets nothing; each string is stored whole as one cookie for the url.
            if ( _cookies != null )
            {
                // createInstance runs before CookieManager.getInstance() is used on each call.
                CookieSyncManager.createInstance(context);
                String cUrl = url.toString();
                Iterator iterator = _cookies.iterator();
                while (iterator.hasNext())
                {
                    String cookie = (String)iterator.next();
                    CookieManager.getInstance().setCookie(cUrl, cookie);
                }
            }
        }
        
        @Override
        public void setUAString(String ua)
        {
            webView.getSettings().setUserAgentString(ua);
        }
        
        @Override
        public void setWebViewClient(IHostWebViewClient wvc)
        {
            // Each call installs a new adapter around the host client, replacing any earlier one.
            webView.setWebViewClient(new WebViewClientAdapter(this, wvc));
        }
    }
    
    @Override
    public IHostWebView createWebView(Context context)
    {
        return new WebViewFactory.WebViewWrapper(context);
    }
}
