/*
 * Handles a click on a floating ad by logging it, reporting the ad's id to the shared ad reporter,
 * and then posting a message to the owning player view's handler so the reaction happens on that
 * handler's thread.
 */
package com.tencent.mtt.game.internal.gameplayer.controller;

import android.view.View;
import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.ad.AdInfo;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.internal.gameplayer.ad.AdFloatView;

class AdClickListener2 implements View.OnClickListener
{
  final AdInfo adInfo;
  final AdFloatView adView;
  final AdShowCallback owner;

  AdClickListener2(AdShowCallback owner, AdInfo adInfo, AdFloatView adView)
  {
    this.owner = owner;
    this.adInfo = adInfo;
    this.adView = adView;
  }

  @Override
  public void onClick(View view)
  {
    GameLog.log("QBGamePlayerView", "Ad onClick");
    
    GameBaseFacade.getInstance().getAdReporter().onAdClicked(this.adInfo.adId);
    
    // Ad type 1 only sends a statistics message. Any other type sends a message that carries the
    // clicked ad view, so the handler can remove that banner.
    if (this.owner.adType == 1)
      this.owner.playerView.handler.obtainMessage(GamePlayerViewImpl.MSG_STAT_USER_DID_NOT_CLICK_LOADING, owner.adType, 0).sendToTarget();
    else
      this.owner.playerView.handler.obtainMessage(GamePlayerViewImpl.MSG_REMOVE_AD_BANNER, owner.adType, 0, this.adView).sendToTarget();
  }
}
