/* Stand-in for the Getui push SDK (not served): a plain host. No push service runs here, so nothing is received and alias binding fails; initialize starts the app's own push service. */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {
    private static PushManager sInstance;
    private Class<?> mUserServiceClass;

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    /** Starts the app's own push service, as the SDK does when it sets up its connection. */
    public void initialize(Context context, Class<?> userServiceClass) {
        mUserServiceClass = userServiceClass;
        context.startService(new Intent(context, userServiceClass));
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
    }

    /** Stops the app's push service that initialize started. */
    public void stopService(Context context) {
        if (mUserServiceClass != null) {
            context.stopService(new Intent(context, mUserServiceClass));
        }
    }

    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        return false;
    }
}
