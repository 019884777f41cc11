/* Stand-in for the x5gamesdk package helpers (Tencent, not served): an installed package's info
 * (null when absent) and the MD5 of its first signature. */
package com.tencent.x5gamesdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.security.MessageDigest;

public class PackageUtils {

    public static PackageInfo getInstalledPackage(String packageName, Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSignatureMd5(PackageInfo info) {
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            return HexUtils.toHexString(MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray()));
        } catch (Exception e) {
            return "";
        }
    }
}
