package com.evvenix.dowaload.multiplex.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvenix.component.ComponentContext;

/**
 * The phone's network as the downloads see it: connected or not, Wi-Fi or mobile data.
 */
public class Apn {

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        // A missing context or connectivity service counts as no network here and in both mode
        // checks.
        return info != null && info.isConnected();
    }

    public static boolean isWifiMode() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Connected through mobile data (2G, 3G or later), where downloads wait for Wi-Fi. */
    public static boolean is3GOr2GMode() {
        NetworkInfo info = activeNetwork();
        // Only TYPE_MOBILE counts. Another connected type, such as Ethernet, is neither Wi-Fi nor
        // mobile.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork() {
        Context context = ComponentContext.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
