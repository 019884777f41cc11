/* Stand-in for the Tencent H5 game SDK (not served): binds the game player's client to the host service off the UI thread. */
package com.tencent.h5game.sdk.priv;

class ServiceInitRunnable implements Runnable {

    final TbsGameServiceClient client;

    ServiceInitRunnable(TbsGameServiceClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.bindHostService();
    }
}
