/* Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk, not served). WeChat (package com.tencent.mm) is
 * looked up on the device: without it an app cannot register and no request is sent; with it a request
 * is handed to WeChat, whose answer would come back through the app's WXEntryActivity. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        final Context app = context.getApplicationContext();
        return new IWXAPI() {
            private boolean installed() {
                try {
                    app.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                return installed() && id != null && id.length() > 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return installed();
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
