/*
 * Runs as a plugin task that reads the current Wi-Fi connection and stores its BSSID, prefixed
 * with "Wlan", in NetworkUtil.apnWifiName.
 */
package com.tencent.x5gamesdk.common.network;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.x5gamesdk.common.plugin.PluginInstallListener;
import com.tencent.x5gamesdk.common.utils.LogUtils;

final class WifiApnUpdater extends PluginInstallListener.PluginTask {

    final WifiManager wifiManager;

    WifiApnUpdater(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    @Override
    public void execute() {
        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // With no connection info, the previous name is kept.
            if (wifiInfo != null) {

                // String literals are interned, so any code locking on this same literal text
                // shares this monitor.
                synchronized ("APN_WIFI_NAME_WITH_SSID_LOCK") {//修改APN_WIFI_NAME,带SSID

                    NetworkUtil.apnWifiName = "Wlan" + wifiInfo.getBSSID();
                    LogUtils.logDebug("ip-list","Apn--wifiInfo.getBSSID():" + wifiInfo.getBSSID());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
