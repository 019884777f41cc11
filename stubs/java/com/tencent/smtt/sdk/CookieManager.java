/* Stand-in for the X5 cookie manager (Tencent, not served), handed on to the platform one. */
package com.tencent.smtt.sdk;

public class CookieManager {

    private static CookieManager sInstance;

    public static synchronized CookieManager getInstance() {
        if (sInstance == null) {
            sInstance = new CookieManager();
        }
        return sInstance;
    }

    public void setCookie(String url, String cookie) {
        android.webkit.CookieManager.getInstance().setCookie(url, cookie);
    }
}
