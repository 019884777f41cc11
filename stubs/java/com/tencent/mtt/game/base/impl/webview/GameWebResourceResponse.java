/* Stand-in for the H5 game SDK intercepted web resource (Tencent, not served): MIME type, encoding
 * and data of a resource the SDK serves to the web view itself, status 200. */
package com.tencent.mtt.game.base.impl.webview;

import com.tencent.h5game.sdk.interfaces.IHostWebResourceResponse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class GameWebResourceResponse implements IHostWebResourceResponse {

    private final String mMimeType;
    private final String mEncoding;
    private final InputStream mData;

    public GameWebResourceResponse(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mData = data;
    }

    @Override
    public String getMimeType() {
        return mMimeType;
    }

    @Override
    public String getEncoding() {
        return mEncoding;
    }

    @Override
    public InputStream getData() {
        return mData;
    }

    @Override
    public int getStatusCode() {
        return 200;
    }

    @Override
    public String getReasonPhrase() {
        return "OK";
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        return new HashMap<String, String>();
    }
}
