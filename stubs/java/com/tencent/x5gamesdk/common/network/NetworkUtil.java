/* Stand-in for the x5gamesdk network state helper (Tencent, not served): connectivity, Wi-Fi or
 * mobile, fast (3G and up) or high-speed (4G and up), the Wi-Fi APN name, and process names. */
package com.tencent.x5gamesdk.common.network;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.telephony.TelephonyManager;

import java.util.List;

public class NetworkUtil {

    public static String apnWifiName = "Wlan";
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (isWifi()) {
            WifiManager wifi = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                new WifiApnUpdater(wifi).post();
            }
        }
    }

    private static NetworkInfo active() {
        if (sContext == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isWifi() {
        NetworkInfo info = active();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile() {
        NetworkInfo info = active();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Wi-Fi, or a mobile network of 3G or better. */
    public static boolean isFastNetwork() {
        if (isWifi()) {
            return true;
        }
        NetworkInfo info = active();
        if (info == null || !isMobile()) {
            return false;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }

    /** Wi-Fi, or a mobile network of 4G or better. */
    public static boolean isHighSpeedNetwork() {
        if (isWifi()) {
            return true;
        }
        NetworkInfo info = active();
        return info != null && isMobile() && info.getSubtype() >= TelephonyManager.NETWORK_TYPE_LTE;
    }

    public static int getCurrentProcess() {
        return Process.myPid();
    }

    public static String getProcessName(int pid) {
        if (sContext != null) {
            ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo p : list) {
                    if (p.pid == pid) {
                        return p.processName;
                    }
                }
            }
            return sContext.getPackageName();
        }
        return "";
    }
}
