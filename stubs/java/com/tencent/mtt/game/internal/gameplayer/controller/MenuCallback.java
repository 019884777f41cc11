/* Stand-in for the Tencent H5 game SDK's player-view callback (source not served): once the floating menu has
   read the player's state, it goes on screen over the game, unless the run has changed meanwhile. */
package com.tencent.mtt.game.internal.gameplayer.controller;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.internal.gameplayer.hover.HoverManager;

class MenuCallback implements ValueCallback {
    final GamePlayerViewImpl view;

    MenuCallback(GamePlayerViewImpl view) {
        this.view = view;
    }

    @Override
    public void onReceiveValue(Object value) {
        if (value != null && value == view.hoverMenu) {
            ((HoverManager) value).attachTo(view);
        }
    }
}
