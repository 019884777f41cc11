/* Stand-in for the TBS WUP sender (Tencent, not served): hands the request to WupManager. */
package com.tencent.x5gamesdk.tbs.common.wup;

import com.tencent.x5gamesdk.common.wup.WUPRequestBase;
import com.tencent.x5gamesdk.common.wup.WupManager;

public class WupSender {

    public static boolean send(WUPRequestBase request) {
        return WupManager.send(request);
    }
}
