/* Stand-in for the Getui push SDK (not served): a plain host. No push service runs here, so nothing is received and alias binding fails. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static PushManager sInstance;

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
    }

    public void stopService(Context context) {
    }

    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        return false;
    }
}
