/* Stand-in for the Tencent H5 game SDK's loading-screen actions (source not served): what the error button of
   the loading screen asks the player to do; retrying the engine reboots the game activity. */
package com.tencent.mtt.game.internal.gameplayer.controller;

public interface LoadingActionListener {
    default void retryLoad() {
        onRetryLoad();
    }

    void onRetryLoad();

    default void retryEngine() {
        onRetryReboot();
    }

    void onRetryReboot();

    void exitGame();
}
