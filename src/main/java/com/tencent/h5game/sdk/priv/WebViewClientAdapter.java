/*
 * Adapts the X5 WebView client callbacks to a host-supplied IHostWebViewClient. It passes the
 * WebViewWrapper instead of the raw WebView, so the host only sees the SDK's wrapper type. Each
 * callback does nothing, or returns its default, when no delegate was given. Request interception
 * goes through the URL-string overload, which converts the host's IHostWebResourceResponse into an
 * X5 WebResourceResponse.
 */
package com.tencent.h5game.sdk.priv;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.h5game.sdk.interfaces.IHostWebResourceResponse;
import com.tencent.h5game.sdk.interfaces.IHostWebViewClient;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class WebViewClientAdapter extends WebViewClient
{
    final IHostWebViewClient delegate;
    final WebViewFactory.WebViewWrapper wrapper;

    WebViewClientAdapter(WebViewFactory.WebViewWrapper wrapper, IHostWebViewClient iwvc) 
    {
        super();
        this.wrapper = wrapper;
        delegate = iwvc;
    }

    public void onPageFinished(WebView view, String url)
    {
        if ( delegate != null )
        {
            delegate.onPageFinished( wrapper, url );
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap icon)
    {
        if ( delegate != null )
        {
            delegate.onPageStarted( wrapper, url, icon );
        }
    }

    public void onReceivedError(WebView view, int errCode, String description, String url)
    {
        if ( delegate != null )
        {
            delegate.onReceivedError( wrapper, errCode, description, url );
        }
    }
    
    /**
     * Only the request URL reaches the delegate; the method and headers are dropped.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest req)
    {
        return shouldInterceptRequest( view, req.getUrl().toString() );
    }

    /**
     * The extra Bundle is ignored, and the call goes down the same URL path.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest req, Bundle ext)
    {
        return shouldInterceptRequest( view, req.getUrl().toString() );
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
        // Returning null lets the WebView load the resource itself, which happens when there is no
        // delegate or when the delegate returns null.
        WebResourceResponse result = null;
        if ( delegate != null )
        {
            IHostWebResourceResponse iwvc = delegate.shouldInterceptRequest( wrapper, url );
            if ( iwvc != null )
            {
                // The mime type, encoding and data stream come from the host response; the status
                // and headers are set after construction.
                result = new WebResourceResponse(iwvc.getMimeType(), iwvc.getEncoding(), iwvc.getData());
                if ( result.getStatusCode() >= 100 )
                    result.setStatusCodeAndReasonPhrase(iwvc.getStatusCode(), iwvc.getReasonPhrase());
                result.setResponseHeaders(iwvc.getResponseHeaders());
            }
        }
        return result;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Returning false lets the WebView load the URL normally when there is no delegate.
        boolean result = false;
        if ( delegate != null )
        {
            result = delegate.shouldOverrideUrlLoading( this.wrapper, url );
        }
        return result;
    }
}
