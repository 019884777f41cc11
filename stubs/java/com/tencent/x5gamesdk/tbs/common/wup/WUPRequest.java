/* Stand-in for the TBS WUP request (Tencent, not served): a WUPRequestBase built with its server,
 * function and callback at once. */
package com.tencent.x5gamesdk.tbs.common.wup;

import com.tencent.x5gamesdk.common.wup.WUPRequestBase;
import com.tencent.x5gamesdk.common.wup.WupCallback;

public class WUPRequest extends WUPRequestBase {

    public WUPRequest(String serverName, String funcName, WupCallback callback) {
        super(serverName, funcName);
        setRequestCallBack(callback);
    }
}
