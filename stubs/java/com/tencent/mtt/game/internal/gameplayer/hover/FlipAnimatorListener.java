/* Stand-in for the Tencent H5 game SDK's hover-icon flip listener (source not served): when the flip animation
   ends, message 1 completes the flip. */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FlipAnimatorListener extends AnimatorListenerAdapter {
    final HoverButtonView view;

    FlipAnimatorListener(HoverButtonView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.handler.sendEmptyMessage(1);
    }
}
