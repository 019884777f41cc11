/* Stand-in for the Tencent H5 game SDK (not served): puts the game view back into immersive full screen. */
package com.tencent.h5game.sdk.priv;

class ReapplyImmersiveTask implements Runnable {

    final X5GamePlayerDelegate delegate;

    ReapplyImmersiveTask(X5GamePlayerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        delegate.applyImmersiveMode(delegate.gamePlayerView);
    }
}
