/* Stand-in for the H5 game SDK host-switch service (Tencent, not served): whether the host allows
 * ads and the sandbox, opening an ad URL, the device id. */
package com.tencent.mtt.game.base.service;

public interface GameCallbackService extends com.tencent.mtt.game.base.callback.GameCallbackService {

    boolean isSandboxEnabled();

    boolean isAdSupported();

    void openAdUrl(String url);

    String getDeviceId();

    /** The service is there once the facade hands it out. */
    default boolean isEnabled() {
        return true;
    }
}
