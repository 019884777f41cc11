/* Stand-in for the TBS Android version helper (Tencent, not served). */
package com.tencent.x5gamesdk.tbs.common.device;

import android.os.Build;

public class AndroidVersion {

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
