/* Stand-in for the Tencent H5 game SDK's floating-menu callback (source not served): what the floating menu
   asks of the player it floats over. */
package com.tencent.mtt.game.internal.gameplayer.hover;

public interface GameViewCallback {
    void onMenuShown();

    void onMenuClosed();

    void visitUserCenter();

    void openTopicCircle();

    void shareGame();

    void exitGame();
}
