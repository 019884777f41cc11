/* Stand-in for the Tencent H5 game SDK's minimise-tip animation listener (source not served): when a width
   animation ends, message 1 advances the tip's cycle. */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TipAnimateEndListener extends AnimatorListenerAdapter {
    final MinimizeTipView tipView;

    TipAnimateEndListener(MinimizeTipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        tipView.handler.sendEmptyMessage(1);
    }
}
