/* Stand-in for the Tencent H5 game SDK's ad callback (source not served): a refreshed banner replaces the one
   on screen; when the refresh fails the old banner goes. */
package com.tencent.mtt.game.internal.gameplayer.controller;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.ad.AdInfo;

class AdRefreshCallback implements ValueCallback {
    final GamePlayerViewImpl playerView;
    final int adType;

    AdRefreshCallback(GamePlayerViewImpl playerView, int adType) {
        this.playerView = playerView;
        this.adType = adType;
    }

    @Override
    public void onReceiveValue(Object value) {
        playerView.handler.obtainMessage(GamePlayerViewImpl.MSG_REMOVE_AD_BANNER, adType, 0).sendToTarget();
        if (value instanceof AdInfo && ((AdInfo) value).errorCode == 0) {
            new AdShowCallback(playerView, adType).onReceiveValue(value);
        }
    }
}
