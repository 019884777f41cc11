/* Stand-in for the Tencent H5 game SDK (not served): a response the SDK serves for a web request itself. */
package com.tencent.h5game.sdk.interfaces;

import java.io.InputStream;
import java.util.Map;

public interface IHostWebResourceResponse {

    String getMimeType();

    String getEncoding();

    InputStream getData();

    int getStatusCode();

    String getReasonPhrase();

    Map<String, String> getResponseHeaders();
}
