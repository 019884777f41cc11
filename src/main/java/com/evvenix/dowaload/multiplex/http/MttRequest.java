package com.evvenix.dowaload.multiplex.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A download request: its URL, request type, referer, user agent and headers (Range among them).
 */
public class MttRequest {

    private String mUrl;

    private byte mRequestType;

    private String mReferer;

    private String mUserAgent;

    /**
     * Insertion order is kept. Requester sets these after Referer and User-Agent, so a header of
     * either name here replaces those values.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public byte getRequestType() {
        return mRequestType;
    }

    public void setRequestType(byte requestType) {
        mRequestType = requestType;
    }

    public String getReferer() {
        return mReferer;
    }

    public void setReferer(String referer) {
        mReferer = referer;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    /** Sets a header, replacing an earlier value of the same name. */
    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void removeHeader(String name) {
        mHeaders.remove(name);
    }

    public Map<String, String> getHeaders() {
        // This is the live map; a change through it changes the request.
        return mHeaders;
    }
}
