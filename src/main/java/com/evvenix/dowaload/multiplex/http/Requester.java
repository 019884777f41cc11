/*
 * Each instance holds at most one connection, because execute closes the previous one first.
 * Referer and User-Agent are set before the request's own headers, so a header of the same name in
 * the map replaces them. A status of 400 or more reads the error stream, so error answers come
 * back as responses rather than exceptions. The caller owns the body and must call close when
 * done.
 */
package com.evvenix.dowaload.multiplex.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends one download request over HTTP(S) and hands back the answer without following redirects
 * (the downloader follows them itself); close() ends the connection.
 */
public class Requester {

    private static final int CONNECT_TIMEOUT = 15000;

    private int mReadTimeout = 30000;

    private HttpURLConnection mConnection;

    public void setReadTimeout(int readTimeout) {
        // Zero or negative values are ignored, keeping the 30000 ms default.
        if (readTimeout > 0) {
            mReadTimeout = readTimeout;
        }
    }

    /** Whether the request goes to a web server; every request is sent the same way here. */
    public void setIsWWWRequest(boolean isWWWRequest) {
    }

    public MttResponse execute(MttRequest request) throws IOException {
        close();
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        mConnection = connection;
        // A 3xx answer is returned as is, with its Location filled in, for the caller to follow.
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(mReadTimeout);
        if (request.getReferer() != null) {
            connection.setRequestProperty("Referer", request.getReferer());
        }
        if (request.getUserAgent() != null) {
            connection.setRequestProperty("User-Agent", request.getUserAgent());
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        MttResponse response = new MttResponse();
        // getResponseCode sends the request and may throw IOException; mConnection is already set,
        // so close() still disconnects it.
        int status = connection.getResponseCode();
        response.setStatusCode(status);
        response.setContentType(connection.getContentType());
        response.setContentDisposition(connection.getHeaderField("Content-Disposition"));
        response.setLocation(connection.getHeaderField("Location"));
        response.setContentRange(connection.getHeaderField("Content-Range"));
        response.setETag(connection.getHeaderField("ETag"));
        response.setContentLength(connection.getContentLength());
        // getErrorStream may return null, in which case the response has no input stream.
        InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (body != null) {
            response.setInputStream(new MttInputStream(body));
        }
        return response;
    }

    public void close() {
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
    }
}
