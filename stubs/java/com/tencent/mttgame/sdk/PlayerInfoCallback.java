/* Stand-in for the Tencent H5 game SDK (not served): once the floating menu knows the player, it goes on
 * the game's window. */
package com.tencent.mttgame.sdk;

import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.internal.gameplayer.hover.HoverManager;

import java.util.List;

class PlayerInfoCallback implements ValueCallback {

    final X5GameSDK sdk;
    final HoverManager hoverManager;
    final List players;
    final ViewGroup decorView;

    PlayerInfoCallback(X5GameSDK sdk, HoverManager hoverManager, List players, ViewGroup decorView) {
        this.sdk = sdk;
        this.hoverManager = hoverManager;
        this.players = players;
        this.decorView = decorView;
    }

    @Override
    public void onReceiveValue(Object value) {
        hoverManager.attachTo(decorView);
    }
}
