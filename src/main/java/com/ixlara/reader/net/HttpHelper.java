/*
 * Blocking HTTP fetches over HttpURLConnection. get returns text and loadBitmap returns a decoded
 * image. Both fetches use the same timeouts and always disconnect in finally. The singleton holds
 * no state and getInstance ignores its context. get is static and needs no instance.
 */
package com.ixlara.reader.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP for the advert loaders: call only off the main thread.
 */
public class HttpHelper {

    private static HttpHelper sInstance;

    private HttpHelper() {
    }

    public static synchronized HttpHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpHelper();
        }
        return sInstance;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each time out after 10000 ms, so a stalled server ends as a failure.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }

    /**
     * The body of a GET as UTF-8 text; "" on any failure or a status other than 200.
     */
    public static String get(Context context, String url) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // Any other status, for example 204 or 404, gives "", the same as a failure, so
            // callers cannot tell an empty body from an error.
            if (conn.getResponseCode() != 200) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The decoded image at url, or null.
     */
    public Bitmap loadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // No status check here. getInputStream throws for error statuses, which gives null,
            // and decodeStream returns null for data that is not an image.
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
