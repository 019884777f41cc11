/*
 * Reads the device API level from Build.VERSION.SDK and caches it in a static field, with -1
 * marking "not read yet", so the string is parsed at most once per successful call.
 */
package com.tencent.x5gamesdk.common.utils;

import android.os.Build;

public class VersionUtils extends BaseUtils {

    private static int majorVersion = 0;

    private static int minorVersion = 0;

    private static int sdkVersion = -1;

    public static int getSdkVersion() {
        if (-1 != sdkVersion) {
            return sdkVersion;
        }
        sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        return sdkVersion;
    }
}
