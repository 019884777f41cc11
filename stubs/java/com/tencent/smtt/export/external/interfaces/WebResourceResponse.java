/* Stand-in for the X5 web resource response (Tencent, not served): a resource a client serves to the
 * web view itself; handed on as android.webkit.WebResourceResponse. */
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebResourceResponse {

    private final String mMimeType;
    private final String mEncoding;
    private final InputStream mData;
    private int mStatusCode = 200;
    private String mReasonPhrase = "OK";
    private Map<String, String> mHeaders = new HashMap<String, String>();

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mData = data;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        mStatusCode = statusCode;
        mReasonPhrase = reasonPhrase;
    }

    public void setResponseHeaders(Map<String, String> headers) {
        mHeaders = headers == null ? new HashMap<String, String>() : headers;
    }

    android.webkit.WebResourceResponse toPlatform() {
        return new android.webkit.WebResourceResponse(mMimeType, mEncoding, mStatusCode,
                mReasonPhrase == null || mReasonPhrase.length() == 0 ? "OK" : mReasonPhrase, mHeaders, mData);
    }

    /** The platform response for a stand-in one (null stays null). */
    public static android.webkit.WebResourceResponse toPlatform(WebResourceResponse response) {
        return response == null ? null : response.toPlatform();
    }
}
