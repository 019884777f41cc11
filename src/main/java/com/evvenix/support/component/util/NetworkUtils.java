/*
 * Reports on the active connection and downloads a URL to a file. Every connection check goes
 * through getActiveNetwork, which returns null without a context or ConnectivityManager, so each
 * check then reads false. GetFileFromNet streams the body into a temporary file beside the target
 * and reports progress to an optional listener. It only replaces the target after the byte count
 * checks out, so failures before that point leave an existing target as it was.
 */
package com.evvenix.support.component.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connection state and plain file downloads.
 */
public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    @SuppressLint("MissingPermission")
    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isConnect(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isConnect(context);
    }

    /** True when connected, else tells the user the network is down. */
    public static boolean checkNetWork(Context context) {
        if (isConnect(context)) {
            return true;
        }
        ToastUtil.showToast(context, "网络连接失败，请检查网络设置");
        return false;
    }

    /**
     * Only the type is checked, so a Wi-Fi network that is not yet connected still counts;
     * isWifiConnect also requires isConnected.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnect(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "wifi", "2g", "3g", "4g", "mobile", or "none". */
    public static String getCurrentNetType(Context context) {
        String type = AndroidApiUtils.GetNetworkType(context);
        // An empty type becomes "none"; any other value is lower-cased.
        return type.length() == 0 ? "none" : type.toLowerCase();
    }

    public static boolean GetFileFromNet(String url, File file) {
        return GetFileFromNet(url, file, null);
    }

    /**
     * Downloads the URL into the file (through a ".tmp" beside it, renamed when complete);
     * true when the whole body arrived with a 2xx status.
     */
    public static boolean GetFileFromNet(String url, File file, DownloadingListener listener) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        // Declared outside the try so that the finally block can remove a partial download on
        // every path; after a successful rename it no longer exists.
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            int status = connection.getResponseCode();
            // Statuses outside 200 to 299 return before anything is written, and the finally still
            // disconnects.
            if (status < 200 || status > 299) {
                return false;
            }
            // This is -1 when the server sends no length, and the listener receives that value
            // unchanged.
            int total = connection.getContentLength();
            if (listener != null) {
                listener.onDownloadStarted(total);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int downloaded = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                downloaded += n;
                if (listener != null) {
                    listener.onProgressChanged(total, downloaded);
                }
            }
            // Closed before the length check and the rename so that every byte is written out;
            // setting it to null keeps the finally block from closing it again.
            out.close();
            out = null;
            // A known length must match exactly, so 5000 expected but 4096 read returns false and
            // the .tmp is deleted; with an unknown length (-1) this check is skipped.
            if (total > 0 && downloaded != total) {
                return false;
            }
            // An existing target is deleted first because File.renameTo may not replace it; if
            // that delete fails, the rename is skipped and the result is false.
            return (!file.exists() || file.delete()) && tmp.renameTo(file);
        } catch (Exception e) {
            LogTool.e(TAG, "download " + url + ": " + e);
            return false;
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
            if (tmp.exists()) {
                tmp.delete();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
