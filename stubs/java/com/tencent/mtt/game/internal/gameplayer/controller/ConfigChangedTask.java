/* Stand-in for the Tencent H5 game SDK's loading-screen task (source not served): lays the loading screen out
   again for its new size. */
package com.tencent.mtt.game.internal.gameplayer.controller;

class ConfigChangedTask implements Runnable {
    final GameLoadingView view;

    ConfigChangedTask(GameLoadingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.resetLayoutValues();
        view.calculateLayoutSizes();
        view.layoutLogoViews();
        view.layoutLoadingText();
        view.layoutErrorRetryText();
    }
}
