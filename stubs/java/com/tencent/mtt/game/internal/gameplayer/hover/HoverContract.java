/* Stand-in for the Tencent H5 game SDK's menu state contract (source not served): told each menu state
   change. */
package com.tencent.mtt.game.internal.gameplayer.hover;

public interface HoverContract {
    void onStateChanged(HoverManager.ViewState oldState, HoverManager.ViewState newState);
}
