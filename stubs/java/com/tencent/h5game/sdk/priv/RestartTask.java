/* Stand-in for the Tencent H5 game SDK (not served): after a close, relaunches the game activity in a new process. */
package com.tencent.h5game.sdk.priv;

class RestartTask implements Runnable {

    final X5GamePlayerDelegate delegate;

    RestartTask(X5GamePlayerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        delegate.doRebootGameActivity(null, true);
    }
}
