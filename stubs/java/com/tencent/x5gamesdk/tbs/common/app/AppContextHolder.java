/* Stand-in for the TBS app context holder (Tencent, not served). */
package com.tencent.x5gamesdk.tbs.common.app;

import android.content.Context;

public class AppContextHolder {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
