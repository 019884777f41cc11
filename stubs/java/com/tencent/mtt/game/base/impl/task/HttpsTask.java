/* Stand-in for the H5 game SDK HTTPS task (Tencent, not served): POSTs a GameHttpsRequest's body to
 * its URL and keeps what came back (status, headers, content type and length, data, the server's
 * address) for HttpsTaskProxy, which observes it. A failed connection is retried once. */
package com.tencent.mtt.game.base.impl.task;

import com.tencent.mtt.game.base.net.GameHttpsRequest;
import com.tencent.x5gamesdk.tbs.common.task.Task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HttpsTask extends Task {

    private static long sSessionCounter = 0;

    private final byte[] mBody;
    private final String mUrl;
    private final int mTimeout;
    private int mStatusCode;
    private int mRetryTimes;
    private byte[] mResponseData;
    private Map<String, String> mHeaders = new HashMap<String, String>();
    private String mContentType = "";
    private long mContentLength;
    private String mRemoteAddress = "";
    /** 1 HTTPS, 0 plain HTTP. */
    int connectionType;
    /** 0, or the failure: -1 I/O error, or the HTTP status. */
    int errorCode;
    Long sessionId;

    HttpsTask(byte[] body, GameHttpsRequest request, int timeoutMillis) {
        mBody = body;
        mUrl = request.getUrl();
        setTag(request);
        synchronized (HttpsTask.class) {
            sessionId = Long.valueOf(++sSessionCounter);
        }
        mTimeout = timeoutMillis;
    }

    @Override
    public void run() {
        notifyObservers(1);
        IOException last = null;
        for (int attempt = 0; attempt < 2; attempt++) {
            mRetryTimes = attempt;
            try {
                execute();
                if (mStatusCode == 200) {
                    notifyObservers(3);
                } else {
                    errorCode = mStatusCode;
                    notifyObservers(4);
                }
                return;
            } catch (IOException e) {
                last = e;
            }
        }
        errorCode = -1;
        setException(last);
        notifyObservers(4);
    }

    private void execute() throws IOException {
        URL url = new URL(mUrl);
        connectionType = "https".equalsIgnoreCase(url.getProtocol()) ? 1 : 0;
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(mTimeout);
            conn.setReadTimeout(mTimeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(mBody);
            os.close();
            mStatusCode = conn.getResponseCode();
            mContentType = conn.getContentType() == null ? "" : conn.getContentType();
            mContentLength = conn.getContentLength();
            Map<String, List<String>> fields = conn.getHeaderFields();
            for (Map.Entry<String, List<String>> e : fields.entrySet()) {
                if (e.getKey() != null && !e.getValue().isEmpty()) {
                    mHeaders.put(e.getKey(), e.getValue().get(0));
                }
            }
            try {
                mRemoteAddress = InetAddress.getByName(url.getHost()).getHostAddress();
            } catch (IOException e) {
                mRemoteAddress = url.getHost();
            }
            if (mStatusCode == 200) {
                mResponseData = readAll(conn.getInputStream());
            }
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public String getUrl() {
        return mUrl;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public int getRetryTimes() {
        return mRetryTimes;
    }

    public byte[] getResponseData() {
        return mResponseData;
    }

    public Map<String, String> getResponseHeaders() {
        return mHeaders;
    }

    public String getContentType() {
        return mContentType;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public String getRemoteAddress() {
        return mRemoteAddress;
    }
}
