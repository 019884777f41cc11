/*
 * Turns a Request into an HttpURLConnection call on a worker thread and returns a NetworkResponse.
 * The steps run in this order: optional URL rewriting, body from the request, connection setup,
 * headers, POST body or GET, then the status, body and first header values. Exceptions are passed
 * up to the caller, which is the queue in RequestQueue.perform.
 */
package com.evvenix.support.component.volley.toolbox;

import com.evvenix.support.component.volley.AuthFailureError;
import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Performs a request with HttpURLConnection (worker thread).
 */
public class HurlStack {

    /** Lets a caller change each URL before it is opened. */
    public interface UrlRewriter {
        /**
         * Returning null blocks the request: performRequest then throws an IOException.
         */
        String rewriteUrl(String originalUrl);
    }

    /**
     * Ten seconds to connect and twenty seconds between reads before the connection throws.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 20000;

    private final UrlRewriter mUrlRewriter;
    private final SSLSocketFactory mSslSocketFactory;

    public HurlStack() {
        this(null, null);
    }

    public HurlStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        mUrlRewriter = urlRewriter;
        mSslSocketFactory = sslSocketFactory;
    }

    public NetworkResponse performRequest(Request<?> request) throws IOException, AuthFailureError {
        String url = request.getUrl();
        if (mUrlRewriter != null) {
            String rewritten = mUrlRewriter.rewriteUrl(url);
            if (rewritten == null) {
                throw new IOException("URL blocked by rewriter: " + url);
            }
            url = rewritten;
        }
        byte[] body = request.getBody();
        if (request.getMethod() == Request.Method.GET && body != null) {
            url = url + (url.contains("?") ? "&" : "?") + new String(body, "UTF-8");
            body = null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The custom socket factory applies only to HTTPS connections, and only when one was
        // given.
        if (connection instanceof HttpsURLConnection && mSslSocketFactory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(mSslSocketFactory);
        }
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.addRequestProperty("Content-Type", request.getBodyContentType());
                // The output stream is opened even when the body is null, so a POST without
                // parameters sends an empty body.
                OutputStream out = connection.getOutputStream();
                try {
                    if (body != null) {
                        out.write(body);
                    }
                } finally {
                    out.close();
                }
            } else {
                connection.setRequestMethod("GET");
            }
            int status = connection.getResponseCode();
            // HttpURLConnection gives -1 when the answer is not valid HTTP.
            if (status == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            // From 400 up, the body is in the error stream. It may be null, and readAll turns that
            // into an empty array.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = readAll(in);
            Map<String, String> responseHeaders = new HashMap<String, String>();
            // The null key holds the status line and is skipped. Only the first value of a
            // repeated header is kept.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            return new NetworkResponse(status, data, responseHeaders);
        } finally {
            // The connection is disconnected on success and on every exception.
            connection.disconnect();
        }
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and always closes it, even when a read
     * fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
