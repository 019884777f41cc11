/*
 * Opens a web address in one specific external browser app by building a custom-scheme URI and
 * starting it as an activity. The installed-and-recent-enough check decides both whether the
 * address is URL-encoded and whether an ",encoded=1" flag is appended. The static version set
 * through setVersion is embedded in every URI, so it has to be set before openUrlInQQBrowser is
 * called. Failures are printed and reported as false rather than thrown.
 */
package com.tencent.x5gamesdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.net.URLEncoder;

public class BrowserIntentUtils {
    /**
     * Stays empty until setVersion runs, and is then copied verbatim into the version field of
     * each URI.
     */
    private static String version = "";

    public static void setVersion(String version) {
        BrowserIntentUtils.version = version;
    }

    /**
     * Returns true only when the package lookup succeeds and its versionCode is above 601000. A
     * missing package makes getPackageInfo throw, and the catch turns that into false. A null
     * PackageManager also gives false.
     */
    public static boolean isQQBrowserInstalled(Context context) {
        boolean installed = false;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        "com.tencent.mtt", 0);
                LogUtils.logDebug("IntentUtils", "pi.versionCode:" + packageInfo.versionCode);
                if (packageInfo != null && packageInfo.versionCode > 601000) {
                    installed = true;
                } else {
                    installed = false;
                }
            } catch (Throwable e) {
                installed = false;
                e.printStackTrace();
            }
        }
        return installed;
    }

    public static boolean openUrlInQQBrowser(Context context, String url, String from, String ChannelID, String PosID) {
        try {
            boolean browserInstalled = isQQBrowserInstalled(context);
            // When the browser check passes, the address is URL-encoded as UTF-8 and flagged with
            // ",encoded=1", so commas or equals signs in it cannot split the comma-separated
            // key=value fields; for example "a,b" becomes "a%2Cb". Otherwise the raw address is
            // used and no flag is added.
            String url_encode = browserInstalled ? URLEncoder.encode(url, "UTF-8") : url;
            String encoded = browserInstalled ? ",encoded=1" : "";
            StringBuilder sb = new StringBuilder();
            sb.append("mttbrowser://url=").append(url_encode).append(",product=").append("TBS")
                    .append(",packagename=").append(context.getPackageName())
                    .append(",from=").append(from)
                    .append(",version=").append(version)
                    .append(encoded);
            LogUtils.logDebug("IntentUtils", "openUrlInQQBrowserWithReport--StringBuilder = " + sb.toString());
            // A null intent means nothing is launched and false is returned. ChannelID and PosID
            // are attached as extras only when non-empty. Exceptions from encoding or
            // startActivity are caught and also give false.
            Intent intent = UrlIntentBuilder.buildIntent(context, sb.toString());
            if (intent != null) {
                if (!TextUtils.isEmpty(ChannelID)) {
                    intent.putExtra("ChannelID", ChannelID);
                }
                if (!TextUtils.isEmpty(PosID)) {
                    intent.putExtra("PosID", PosID);
                }
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
