/* Stand-in for the Tencent H5 game SDK's minimise-tip animation listener (source not served): each frame sets
   the drawn width of the tip. */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.animation.ValueAnimator;

class TipAnimateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MinimizeTipView tipView;

    TipAnimateUpdateListener(MinimizeTipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        tipView.currentWidth = (int) ((Float) animation.getAnimatedValue()).floatValue();
        tipView.invalidate();
    }
}
