/* Stand-in for the Tencent H5 game SDK (not served): the floating menu's events, handed to the game's
 * X5GameSDK.IFloatMenuListener ("退出游戏" is its exit button). */
package com.tencent.mttgame.sdk;

import com.tencent.mtt.game.internal.gameplayer.hover.GameViewCallback;

class HoverMenuListener implements GameViewCallback {

    final X5GameSDK sdk;

    HoverMenuListener(X5GameSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onMenuShown() {
        if (sdk.floatMenuListener != null) {
            sdk.floatMenuListener.onMenuShown();
        }
    }

    @Override
    public void onMenuClosed() {
        if (sdk.floatMenuListener != null) {
            sdk.floatMenuListener.onMenuHidden();
        }
    }

    @Override
    public void visitUserCenter() {
    }

    @Override
    public void openTopicCircle() {
    }

    @Override
    public void shareGame() {
    }

    @Override
    public void exitGame() {
        sdk.notifyExitButtonClicked();
    }
}
