/* Stand-in for the TBS screen and version helper (Tencent, not served). */
package com.tencent.x5gamesdk.tbs.common.tools;

import android.content.Context;
import android.os.Build;

public class AndroidVersion {

    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context == null ? 1.0f : context.getResources().getDisplayMetrics().density;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
