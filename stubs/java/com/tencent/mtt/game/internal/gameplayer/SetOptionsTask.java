/* Stand-in for the Tencent H5 game SDK's engine-call task (source not served): applies the engine's option
   request on the main thread; the option type names the ad to show. */
package com.tencent.mtt.game.internal.gameplayer;

class SetOptionsTask implements Runnable {
    final GamePlayerRuntimeProxy owner;
    final int type;

    SetOptionsTask(GamePlayerRuntimeProxy owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void run() {
        if (owner.playerHost != null) {
            owner.playerHost.showAd(type);
        }
    }
}
