/* Stand-in for the x5gamesdk WUP sender (Tencent, not served): posts each request's packet to the
 * WUP server that the config callback names (TEA-encrypted when the request asks for it, with the
 * SDK's own TeaUtil) on one worker thread, decodes the answer and calls the request's callback on
 * that thread: onResponse on HTTP 200 with a readable packet, onError otherwise (error code -1 no
 * server, -2 I/O failure, -3 unreadable answer, else the HTTP status). */
package com.tencent.x5gamesdk.common.wup;

import com.tencent.x5gamesdk.tbs.common.crypto.TeaUtil;
import com.tencent.x5gamesdk.tbs.common.wup.WupConfigCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WupManager {

    /** Request header (and answer header) marking a TEA-encrypted body. */
    public static final String HEADER_ENCRYPT = "Wup-Encrypt";

    private static WupConfigCallback sConfig;
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public static void setConfigCallback(WupConfigCallback config) {
        sConfig = config;
    }

    public static boolean send(final WUPRequestBase request) {
        if (request == null) {
            return false;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
        return true;
    }

    static void execute(WUPRequestBase request) {
        String url = sConfig != null ? sConfig.getWupServerUrl() : null;
        WupCallback callback = request.getCallback();
        if (url == null || url.length() == 0) {
            request.setError(-1, "no wup server");
            if (callback != null) {
                callback.onError(request);
            }
            return;
        }
        byte[] answer;
        HttpURLConnection conn = null;
        try {
            byte[] body = request.encode();
            if (request.isNeedEncrypt()) {
                body = TeaUtil.encrypt(body);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/multipart-formdata");
            if (request.isNeedEncrypt()) {
                conn.setRequestProperty(HEADER_ENCRYPT, "tea");
            }
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            int status = conn.getResponseCode();
            if (status != 200) {
                request.setError(status, "http status " + status);
                if (callback != null) {
                    callback.onError(request);
                }
                return;
            }
            answer = readAll(conn.getInputStream());
            if ("tea".equals(conn.getHeaderField(HEADER_ENCRYPT))) {
                answer = TeaUtil.decrypt(answer);
            }
        } catch (IOException e) {
            request.setError(-2, e.toString());
            if (callback != null) {
                callback.onError(request);
            }
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        WUPResponseBase response;
        try {
            response = request.decode(answer);
        } catch (RuntimeException e) {
            request.setError(-3, e.toString());
            if (callback != null) {
                callback.onError(request);
            }
            return;
        }
        if (callback != null) {
            callback.onResponse(request, response);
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
}
