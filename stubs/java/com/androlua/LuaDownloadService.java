/* Stand-in for AndroLua (com.androlua, not served): the service that would fetch Lua script updates. No update source exists here, so it keeps the shipped script and stops. */
package com.androlua;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LuaDownloadService extends Service {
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
