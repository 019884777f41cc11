/* Stand-in for the Tencent H5 game SDK (not served): finds the home launcher and its shortcut table. */
package com.tencent.h5game.sdk.priv;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

class LauncherUtils {

    /** The package of the default home app, or null. */
    static String getLauncherPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    /** The first installed home app, or null. */
    static String getFallbackLauncherPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo != null && !"android".equals(info.activityInfo.packageName)) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }

    /** The launcher's "favorites" table (the provider it guards with a READ_SETTINGS permission), or null. */
    static Uri getShortcutUri(Context context, String launcherPackage) {
        if (launcherPackage == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(launcherPackage, PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (provider.readPermission != null && provider.readPermission.endsWith("READ_SETTINGS")) {
                        return Uri.parse("content://" + provider.authority + "/favorites?notify=true");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
