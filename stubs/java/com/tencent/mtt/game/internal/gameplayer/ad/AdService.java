/* Stand-in for the Tencent H5 game SDK's in-game ad service (source not served): answers ad requests for a
   game and keeps the height of the bottom banner. This app has no ad back end, so every request is answered
   "service not available" through the ad callback. */
package com.tencent.mtt.game.internal.gameplayer.ad;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.ad.AdInfo;
import com.tencent.mtt.game.base.ad.AdRequest;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.internal.gameplayer.setting.SettingManager;

public class AdService {
    private static AdService sInstance;

    public static synchronized AdService getInstance() {
        if (sInstance == null) {
            sInstance = new AdService();
        }
        return sInstance;
    }

    public int getBannerHeight() {
        return SettingManager.getInstance().getBottomAdHeight();
    }

    public void setBannerHeight(int height) {
        SettingManager.getInstance().setBottomAdHeight(height);
    }

    public void preloadAds(String gameId, String channel) {
        GameLog.log("GameAdManager", "preloadAds " + gameId + " ch:" + channel);
    }

    /** orientation 0 is the modal ad, 1 the bottom banner. */
    public void requestAd(int orientation, String gameId, String channel, ValueCallback callback) {
        GameLog.log("GameAdManager", "requestAd " + orientation + " " + gameId + " ch:" + channel);
        new AdRequestCallback(this, new AdInfo(), callback).onServiceNotAvailable(new AdRequest());
    }
}
