/* Stand-in for the Getui push SDK (not served): a plain host. No push service runs here, so nothing is received and alias binding fails. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's own push service extends this; with no push connection it has nothing to run. */
public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
