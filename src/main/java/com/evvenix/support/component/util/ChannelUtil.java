package com.evvenix.support.component.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.meituan.android.walle.WalleChannelReader;

/**
 * The distribution channel of this build.
 */
public class ChannelUtil {

    /** A "pure" channel build (channel name containing "pure") leaves out the game-centre content. */
    public static boolean isPureChannel(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        return channel != null && channel.toLowerCase().contains("pure");
    }

    /** The analytics app key of the manifest's meta-data "UMENG_APPKEY", or "". */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object key = info.metaData.get("UMENG_APPKEY");
                return key != null ? String.valueOf(key) : "";
            }
        } catch (Exception e) {
            LogTool.e("ChannelUtil", "app key: " + e);
        }
        return "";
    }
}
