/*
 * Static helpers for the game module: a main-thread check, a blocking icon loader with a disk
 * cache, pay-server selection by sandbox flag, case-insensitive URL query lookup, main-thread
 * toasts, a version-aware view background setter and a text cleaner. The methods share no state.
 * downloadIconSync does network and file I/O and returns null on the failures it catches.
 */
package com.tencent.mtt.game.export.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.utils.GamePayConfig;
import com.tencent.mtt.game.base.util.GameSecurityUtils;
import com.tencent.mtt.game.export.GameStartInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;
import java.util.regex.Pattern;

public class GameUtils {

    public static final String TAG = GameUtils.class.getSimpleName();

    public static final int REQUEST_LOGIN = 1;
    public static final int REQUEST_PAY = 2;

    public static final int REQUEST_SHARE = 3;

    public static boolean checkThread() {
        boolean result = false;
        try {
            // Compares the main looper with the calling thread's looper; a thread without a looper
            // gets null from myLooper, so the result is false.
            if (Looper.getMainLooper() == Looper.myLooper()) // 主线程
                result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Blocks the calling thread on disk and network I/O. Returns null if the cache directory
     * cannot be created, if the download or decode fails, or if the cached file does not decode.
     */
    public static Bitmap downloadIconSync(Context context, String iconUrl) {

        Bitmap ret = null;

        File rootDir = null;
        // The cache root string is joined to game_icon/ without adding a separator.
        rootDir = new File(GameBaseFacade.getInstance().getPaths(context).getCacheRoot() + "game_icon/");
        if (!rootDir.exists()) {
            if (!rootDir.mkdirs())
                return ret;
            try {
                // .nomedia is created only when the directory is new; a failure here is logged and
                // ignored.
                new File(rootDir, ".nomedia").createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        String decryptedIconUrl = GameSecurityUtils.decodeText(iconUrl);
        // The cache file name is decodeText's output for the URL plus .ico, so each URL maps to
        // one file, and a hit skips the network entirely.
        File file = new File(rootDir, decryptedIconUrl + ".ico");
        if (file.exists()) { // Using Local Cache file
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                ret = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                inputStream = null;
                GameLog.log(TAG, "Load GameIcon from Cache file");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            InputStream inputStream = null;

            URL url = null;
            try {
                // A malformed URL leaves url null, so the openConnection call below throws, the
                // catch absorbs it and the method returns null.
                url = new URL(iconUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                // Only a 5-second read timeout is set; no connect timeout is set here.
                connection.setReadTimeout(5000);
                connection.setRequestMethod("GET");
                connection.connect();
                inputStream = connection.getInputStream();
                ret = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                inputStream = null;

                connection.disconnect();
                connection = null;

                // Only a decoded bitmap is cached, and it is re-encoded as PNG at quality 100
                // whatever the downloaded format was. A write failure is caught after ret is set,
                // so the bitmap is still returned.
                if (ret != null) {
                    FileOutputStream fOut = null;
                    fOut = new FileOutputStream(file);
                    ret.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                    fOut = null;
                }

                GameLog.log(TAG, "Load GameIcon from http, and saved to cache file");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return ret;
    }

    public static String getGamePayServer(GameStartInfo info) {
        boolean isSandbox = isSandbox(info);
        // Index 1 is used only when sandboxEnv is exactly 1; a null info or any other value picks
        // index 0.
        return isSandbox ? GamePayConfig.payServers[1] : GamePayConfig.payServers[0];
    }

    public static boolean isSandbox(GameStartInfo info) {
        return info != null && info.sandboxEnv == 1;
    }

    /**
     * 从url中获取参数值，不区分大小写
     *
     * @param url
     * @param name
     * @return 字符串值，如果没有，结果为空字符串
     */
    public static String getParamIgnoreCase(String url, String name) {

        String result = "";
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
            Uri uri = null;
            uri = Uri.parse(url);
            if (uri != null && !uri.isOpaque()) {
                result = uri.getQueryParameter(name);
                if (TextUtils.isEmpty(result)) {
                    result = "";
                    // Opaque URIs such as mailto links are skipped above, so an empty string is
                    // returned for them.
                    try {
                        Set<String> keySet = uri.getQueryParameterNames();
                        for (String key : keySet) {
                            if (name.equalsIgnoreCase(key)) {
                                String value = uri.getQueryParameter(key);
                                // A match with an empty value does not stop the scan, so a later
                                // key that differs only in case can still supply the value.
                                if (!TextUtils.isEmpty(value)) {
                                    result = value;
                                    break;
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return result;
    }

    public static void postToast(final Context context, final String toast) {
        if (context != null && !TextUtils.isEmpty(toast)) {
            // Posting to the main looper lets callers on any thread show a toast; a null context
            // or empty text does nothing.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 以兼容性的方式设置view的background
     *
     * @param view 待设置背景的view
     * @param drawable 要设置的背景
     */
    public static void setViewBackgroundComp(View view, Drawable drawable) {
        if (view != null) {
            // setBackground exists from API 16 (Jelly Bean); older devices fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * 去除换行符、空白控制字符和引号，并去掉头尾空白
     *
     * @param text
     * @return
     */
    public static String normalize(String text) {
        String output = "";
        try {
            // Removes newline, carriage return, tab, form feed, backspace and both quote
            // characters anywhere in the text, then trims the ends. Example: " it's\n ok " becomes
            // "its ok". A null text makes matcher throw, so null is logged and returned.
            output = Pattern.compile("[\n\r\t\f\b'\"]").matcher(text).replaceAll("").trim();
        } catch (Exception e) {
            output = text;
            e.printStackTrace();
        }

        GameLog.log(TAG, "String normalize input:" + text + " output:" + output);
        return output;
    }
}
