/* Stand-in for the Tencent H5 game SDK's login task (source not served): on the main thread, marks the login
   failed when the account could not be saved. */
package com.tencent.mtt.game.internal.login;

class SaveAccountFailedTask implements Runnable {
    final SaveAccountInfoTask task;

    SaveAccountFailedTask(SaveAccountInfoTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.enterStatus((byte) 4);
    }
}
