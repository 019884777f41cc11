/* Stand-in for the Huawei push SDK (pushagent, not served): a plain host. No push service runs here, so no token or message arrives. */
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushReceiver extends BroadcastReceiver {
    /** No push service sends broadcasts here. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }
}
