/*
 * Returns the H5GameHostBridge singleton as this service's binder, but only for binds whose intent
 * action is ACTION_GAME_HOST_BRIDGE; any other action gets null. When the singleton is missing,
 * doInitGameEnvironment runs first, and its default throws IllegalStateException.
 */
package com.tencent.h5game.sdk.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.h5game.sdk.priv.H5GameHostBridge;

/**
 * 游戏JS接口跨Activity/Service访问宿主服务的中介Service
 */
public class TBSGameHostBridgeService extends Service {
    public static final String ACTION_GAME_HOST_BRIDGE = "com.tencent.tbs.gamesdk.ACTION_GAME_HOST_BRIDGE_SERVICE";

    protected void doInitGameEnvironment() {
        if ( null == H5GameHostBridge.getInstance() )
            throw new IllegalStateException("GameHostBridgeService is used without GameHostEnvironment initialed.");
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        H5GameHostBridge stub = null;
        if (ACTION_GAME_HOST_BRIDGE.equals(intent.getAction())) {
            if ( null == H5GameHostBridge.getInstance() )
                doInitGameEnvironment();
            stub = H5GameHostBridge.getInstance();
        }
        return stub;
    }
}
