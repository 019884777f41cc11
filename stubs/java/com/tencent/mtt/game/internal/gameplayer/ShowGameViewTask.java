/* Stand-in for the Tencent H5 game SDK's background task (source not served): fetches the game icon once the
   game view shows, for shortcuts and sharing. */
package com.tencent.mtt.game.internal.gameplayer;

class ShowGameViewTask implements Runnable {
    final GamePlayer player;

    ShowGameViewTask(GamePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.downloadGameIcon();
    }
}
