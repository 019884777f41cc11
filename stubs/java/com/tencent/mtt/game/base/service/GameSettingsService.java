/* Stand-in for the H5 game SDK network-state service (Tencent, not served). GameSettings reads it as
 * init and five flags A-E; those hand on to initNetwork and the five network checks. */
package com.tencent.mtt.game.base.service;

import android.content.Context;

public interface GameSettingsService {

    void initNetwork(Context context);

    boolean isWifi();

    boolean isMobile();

    boolean isConnected();

    boolean isFastNetwork();

    boolean isHighSpeedNetwork();

    default void init(Context context) {
        initNetwork(context);
    }

    default boolean isEnabledA() {
        return isWifi();
    }

    default boolean isEnabledB() {
        return isMobile();
    }

    default boolean isEnabledC() {
        return isConnected();
    }

    default boolean isEnabledD() {
        return isFastNetwork();
    }

    default boolean isEnabledE() {
        return isHighSpeedNetwork();
    }
}
