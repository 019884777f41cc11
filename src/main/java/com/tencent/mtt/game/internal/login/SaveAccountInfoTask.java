/*
 * Runs the subclass's doLoginWork off the main thread for saveAccountInfo. On success it moves the
 * proxy from state 2 to 3. On failure it posts SaveAccountFailedTask to the proxy's main-thread
 * handler.
 */
package com.tencent.mtt.game.internal.login;

class SaveAccountInfoTask implements Runnable {

    final Object info;

    final String accountKey;

    final BaseLoginProxy owner;

    SaveAccountInfoTask(BaseLoginProxy parent, Object info, String accountKey) {
        this.owner = parent;
        this.info = info;
        this.accountKey = accountKey;
    }

    @Override
    public void run() {
        if (owner.doLoginWork(info)) {
            owner.enterStatus((byte) 3);
        } else {
            SaveAccountFailedTask runnable = new SaveAccountFailedTask(this);

            owner.handler.post(runnable);
        }
    }
}
