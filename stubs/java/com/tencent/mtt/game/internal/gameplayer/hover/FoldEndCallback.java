/* Stand-in for the Tencent H5 game SDK's menu item listener (source not served): counts each finished item
   animation; the view animator keeps it for the later fold too. */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FoldEndCallback extends AnimatorListenerAdapter {
    final MenuBtnsView menu;

    FoldEndCallback(MenuBtnsView menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (menu.animCounter != null) {
            menu.animCounter.increment();
        }
    }
}
