/* Stand-in for the H5 game SDK base services (Tencent, not served): the getters of every service.
 * The SDK's callers also reach some services under other names (getPaths, createAdView,
 * getDeviceInfo, getConfig, getAdReporter, createWebView); those are defaults that hand on to the
 * getter of the same service. */
package com.tencent.mtt.game.base.service;

import android.content.Context;

public interface GameServices {

    GameRequestService getRequestService(Context context, String appKey, GameRequestListener listener);

    GameUiService getUiService(Context context);

    GameAppInfoService getAppInfoService(Context context);

    GameContextService getContextService();

    GameReportService getReportService();

    GameSignatureService getSignatureService(Context context);

    GameImageService getImageService();

    GameDeviceService getDeviceService(Context context);

    GameSecurityService getSecurityService();

    GameDispatchService getDispatchService();

    GameDisplayService getDisplayService();

    GameNetworkService getNetworkService();

    GameHttpsService getHttpsService();

    GameLogService getLogService();

    GameSettingsService getSettingsService();

    GameFileService getFileService();

    GameStorageService getStorageService();

    GameCallbackService getCallbackService();

    /** The storage paths. */
    default GameUiService getPaths(Context context) {
        return getUiService(context);
    }

    /** A new ad image view. */
    default GameDeviceService createAdView(Context context) {
        return getDeviceService(context);
    }

    /** A new web view. */
    default GameSignatureService createWebView(Context context) {
        return getSignatureService(context);
    }

    /** Screen and identity of the device. */
    default GameDisplayService getDeviceInfo() {
        return getDisplayService();
    }

    /** Host switches (ads, sandbox). */
    default GameCallbackService getConfig() {
        return getCallbackService();
    }

    default GameReportService getAdReporter() {
        return getReportService();
    }
}
