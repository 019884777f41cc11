/* Stand-in for the TBS display helper (Tencent, not served). */
package com.tencent.x5gamesdk.tbs.common.ui;

import android.content.Context;

public class DisplayUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
