/* Stand-in for the Tencent H5 game SDK's login task (source not served): runs the login off the main thread. */
package com.tencent.mtt.game.internal.login;

class QuickLoginTask implements Runnable {
    final BaseLoginProxy owner;

    QuickLoginTask(BaseLoginProxy owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.startLogin();
    }
}
