/* Stand-in for the Tencent H5 game SDK's loading-screen task (source not served): fades the loading screen in
   once it is built. */
package com.tencent.mtt.game.internal.gameplayer.controller;

class ViewCreatedTask implements Runnable {
    final GameLoadingView view;

    ViewCreatedTask(GameLoadingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.playEnterAnimation();
    }
}
