/* Stand-in for the Tencent H5 game SDK (not served): sets up the host service that game players reach
 * in-process or through TBSGameHostBridgeService/TBSGameHostBridgeActivity. */
package com.tencent.h5game.sdk.ipc;

import android.content.Context;

import com.tencent.h5game.sdk.priv.AccountTokenProvider;
import com.tencent.h5game.sdk.priv.H5GameHostBridge;
import com.tencent.h5game.sdk.priv.HostShareSupport;
import com.tencent.h5game.sdk.priv.PayCenterInterface;

public class GameIpcManager {

    public static void init(Context context, String wxAppId, String qqAppId, AccountTokenProvider accounts,
                            HostShareSupport share, PayCenterInterface pay) {
        H5GameHostBridge.initialize(context, wxAppId, qqAppId, accounts, share, pay);
    }
}
