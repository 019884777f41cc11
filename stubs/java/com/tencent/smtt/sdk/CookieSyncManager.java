/* Stand-in for the X5 cookie sync manager (Tencent, not served): the platform cookie manager writes
 * through by itself, so there is nothing to sync. */
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

    private static CookieSyncManager sInstance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CookieSyncManager();
        }
        return sInstance;
    }
}
