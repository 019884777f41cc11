/* Stand-in for the H5 game SDK base service implementation (Tencent, not served): hands out the
 * SDK's own service classes (SdkBridge for the utility services, PluginLoader, StoragePaths,
 * WupRequestProxy, the download and HTTPS task managers, the web and image views). */
package com.tencent.mtt.game.base.impl;

import android.content.Context;

import com.tencent.mtt.game.base.impl.task.HttpsTaskProxy;
import com.tencent.mtt.game.base.impl.wup.WupRequestProxy;
import com.tencent.mtt.game.base.net.GameHttpsRequest;
import com.tencent.mtt.game.base.service.GameAppInfoService;
import com.tencent.mtt.game.base.service.GameCallbackService;
import com.tencent.mtt.game.base.service.GameContextService;
import com.tencent.mtt.game.base.service.GameDeviceService;
import com.tencent.mtt.game.base.service.GameDispatchService;
import com.tencent.mtt.game.base.service.GameDisplayService;
import com.tencent.mtt.game.base.service.GameFileService;
import com.tencent.mtt.game.base.service.GameHttpsService;
import com.tencent.mtt.game.base.service.GameImageService;
import com.tencent.mtt.game.base.service.GameLogService;
import com.tencent.mtt.game.base.service.GameNetworkService;
import com.tencent.mtt.game.base.service.GameReportService;
import com.tencent.mtt.game.base.service.GameRequestListener;
import com.tencent.mtt.game.base.service.GameRequestService;
import com.tencent.mtt.game.base.service.GameSecurityService;
import com.tencent.mtt.game.base.service.GameServices;
import com.tencent.mtt.game.base.service.GameSettingsService;
import com.tencent.mtt.game.base.service.GameSignatureService;
import com.tencent.mtt.game.base.service.GameStorageService;
import com.tencent.mtt.game.base.service.GameUiService;

public class GameBaseImpl implements GameServices {

    private static GameBaseImpl sInstance;

    private final GameHttpsService mHttpsService = new GameHttpsService() {
        @Override
        public boolean sendRequest(GameHttpsRequest request) {
            return HttpsTaskProxy.sendRequest(request);
        }
    };

    public static synchronized GameBaseImpl getInstance() {
        if (sInstance == null) {
            sInstance = new GameBaseImpl();
        }
        return sInstance;
    }

    @Override
    public GameRequestService getRequestService(Context context, String appKey, GameRequestListener listener) {
        return new PluginLoader(context, appKey, listener);
    }

    @Override
    public GameUiService getUiService(Context context) {
        return new StoragePaths(context);
    }

    @Override
    public GameAppInfoService getAppInfoService(Context context) {
        return new AlertDialogImpl(context);
    }

    @Override
    public GameContextService getContextService() {
        return SdkBridge.getInstance();
    }

    @Override
    public GameReportService getReportService() {
        return SdkBridge.getInstance();
    }

    @Override
    public GameSignatureService getSignatureService(Context context) {
        return new GameWebView(context);
    }

    @Override
    public GameImageService getImageService() {
        return ResourceProvider.getInstance();
    }

    @Override
    public GameDeviceService getDeviceService(Context context) {
        return new WebImageView(context);
    }

    @Override
    public GameSecurityService getSecurityService() {
        return SdkBridge.getInstance();
    }

    @Override
    public GameDispatchService getDispatchService() {
        return WupRequestProxy.getInstance();
    }

    @Override
    public GameDisplayService getDisplayService() {
        return SdkBridge.getInstance();
    }

    @Override
    public GameNetworkService getNetworkService() {
        return DownloadTaskManager.getInstance();
    }

    @Override
    public GameHttpsService getHttpsService() {
        return mHttpsService;
    }

    @Override
    public GameLogService getLogService() {
        return SdkBridge.getInstance();
    }

    @Override
    public GameSettingsService getSettingsService() {
        return SdkBridge.getInstance();
    }

    @Override
    public GameFileService getFileService() {
        return SdkBridge.getInstance();
    }

    @Override
    public GameStorageService getStorageService() {
        return SdkBridge.getInstance();
    }

    @Override
    public GameCallbackService getCallbackService() {
        return SdkBridge.getInstance();
    }
}
