/* Stand-in for the Tencent H5 game SDK's hover-icon flip listener (source not served): each frame sets the
   rotation the icon is drawn at. */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.animation.ValueAnimator;

class FlipUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HoverButtonView view;

    FlipUpdateListener(HoverButtonView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.rotation = ((Float) animation.getAnimatedValue()).floatValue();
        view.invalidate();
    }
}
