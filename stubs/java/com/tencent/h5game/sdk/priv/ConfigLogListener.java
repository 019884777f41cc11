/* Stand-in for the Tencent H5 game SDK (not served): the TBS configuration's log, written to the SDK's debug log. */
package com.tencent.h5game.sdk.priv;

import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.tbs.common.guid.TbsManager;

class ConfigLogListener implements TbsManager.LogListener {

    @Override
    public void onLog(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }
}
