/* Stand-in for the TBS SDK info (Tencent, not served): the channel id and a session id made once per
 * process. */
package com.tencent.x5gamesdk.tbs.common.guid;

import java.util.UUID;

public class SdkInfo {

    private static SdkInfo sInstance;
    private final String mSessionId = UUID.randomUUID().toString().replace("-", "");

    public static synchronized SdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }

    public static String getChannelId() {
        return TbsManager.channel;
    }

    public String getSessionId() {
        return mSessionId;
    }
}
