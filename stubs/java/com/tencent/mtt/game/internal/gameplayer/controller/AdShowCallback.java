/* Stand-in for the Tencent H5 game SDK's ad callback (source not served): a fetched ad becomes a float view of
   the player for its orientation, put on screen through the player's handler; a failed fetch shows nothing. */
package com.tencent.mtt.game.internal.gameplayer.controller;

import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.ad.AdInfo;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.internal.gameplayer.ad.AdFloatView;

class AdShowCallback implements ValueCallback {
    final GamePlayerViewImpl playerView;
    final int adType;

    AdShowCallback(GamePlayerViewImpl playerView, int adType) {
        this.playerView = playerView;
        this.adType = adType;
    }

    @Override
    public void onReceiveValue(Object value) {
        if (!(value instanceof AdInfo)) {
            return;
        }
        AdInfo info = (AdInfo) value;
        if (info.errorCode != 0) {
            GameLog.log("QBGamePlayerView", "ad " + adType + " not shown: " + info.errorMessage);
            return;
        }
        final AdFloatView adView = new AdFloatView(playerView.getContext());
        adView.setAdClickListener(new AdClickListener2(this, info, adView));
        adView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerView.handler.obtainMessage(GamePlayerViewImpl.MSG_REMOVE_AD_BANNER, adType, 0, adView)
                        .sendToTarget();
            }
        });
        playerView.adViews.put(Integer.valueOf(adType), adView);
        playerView.handler.obtainMessage(GamePlayerViewImpl.MSG_CREATE_AD_BANNER, adType, 0).sendToTarget();
    }
}
