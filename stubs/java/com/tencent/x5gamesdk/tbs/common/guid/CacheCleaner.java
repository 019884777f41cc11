/* Stand-in for the TBS web cache cleaner (Tencent, not served): clears the app's WebView cache,
 * cookies, history (form data and web storage) or everything, as the settings' clear-cache command
 * asks. */
package com.tencent.x5gamesdk.tbs.common.guid;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import com.tencent.x5gamesdk.common.utils.FileUtils2;

import java.io.File;

public class CacheCleaner {

    public void clearCache(Context context) {
        FileUtils2.clearDir(new File(context.getCacheDir(), "WebView"));
        FileUtils2.clearDir(new File(context.getCacheDir(), "org.chromium.android_webview"));
    }

    public void clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public void clearHistory(Context context) {
        WebStorage.getInstance().deleteAllData();
    }

    public void clearFormData(Context context) {
        WebViewDatabase.getInstance(context).clearFormData();
    }

    public void clearAllData(Context context) {
        clearCache(context);
        clearCookies(context);
        clearHistory(context);
        clearFormData(context);
    }
}
