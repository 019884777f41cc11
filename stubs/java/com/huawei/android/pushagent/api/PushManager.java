/* Stand-in for the Huawei push SDK (pushagent, not served): a plain host. No push service runs here, so no token or message arrives. */
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {
    public static void requestToken(Context context) {
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
    }
}
