/* Stand-in for the H5 game SDK display/device service (Tencent, not served): screen size, density,
 * Android SDK level (read by callers as getScreenExtra), GUID and QUA2. */
package com.tencent.mtt.game.base.service;

import com.tencent.x5gamesdk.tbs.common.guid.TbsManager;

public interface GameDisplayService {

    float getDensity();

    int getScreenWidth();

    int getScreenHeight();

    int getSdkVersion();

    String getGuid();

    /** The Android SDK level (callers compare it with 10, 14, 16, 19). */
    default int getScreenExtra() {
        return getSdkVersion();
    }

    default String getQua2() {
        return TbsManager.getQua2();
    }
}
