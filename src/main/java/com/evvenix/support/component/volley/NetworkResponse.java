/*
 * Holds the HTTP status, body bytes and headers that HurlStack reads and RequestQueue checks. The
 * headers are never null: a null map becomes an empty one.
 */
package com.evvenix.support.component.volley;

import java.util.Collections;
import java.util.Map;

/**
 * The raw answer of the server: HTTP status, body bytes and headers.
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
    }

    public NetworkResponse(int statusCode, byte[] data) {
        this(statusCode, data, null);
    }
}
