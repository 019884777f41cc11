/* Stand-in for the TBS WUP configuration (Tencent, not served): names the WUP server. The proxy
 * setting ("mgame_proxy_setting" / "wup_proxy_url", written by the SDK set-up) wins; without it the
 * server address and port given to TbsManager are used. */
package com.tencent.x5gamesdk.tbs.common.wup;

import android.content.Context;

import com.tencent.x5gamesdk.tbs.common.guid.TbsManager;

public class WupConfigCallback {

    public String getWupServerUrl() {
        Context context = TbsManager.getAppContext();
        if (context != null) {
            String proxy = context.getSharedPreferences("mgame_proxy_setting", 0).getString("wup_proxy_url", null);
            if (proxy != null && proxy.length() > 0) {
                return proxy;
            }
        }
        String address = TbsManager.getServerAddress();
        if (address == null || address.length() == 0) {
            return null;
        }
        return "http://" + address + ":" + TbsManager.getServerPort();
    }
}
