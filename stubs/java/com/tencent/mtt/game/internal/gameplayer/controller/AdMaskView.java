/* Stand-in for the Tencent H5 game SDK's ad mask (source not served): the dimmed layer behind a modal ad; it
   takes the touches meant for the game and a tap closes the ad. */
package com.tencent.mtt.game.internal.gameplayer.controller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

class AdMaskView extends View {
    final GamePlayerViewImpl playerView;

    AdMaskView(GamePlayerViewImpl playerView, Context context) {
        super(context);
        this.playerView = playerView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            playerView.handler.obtainMessage(GamePlayerViewImpl.MSG_REMOVE_AD_BANNER, 0, 0).sendToTarget();
        }
        return true;
    }
}
