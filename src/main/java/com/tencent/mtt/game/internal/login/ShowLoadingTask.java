/*
 * Creates and shows the login loading dialog on the handler's thread, but only when a context
 * exists and no dialog is already held. If show throws, the exception is printed and the dialog
 * reference stays set, so later show tasks do nothing until the reference is cleared.
 */
package com.tencent.mtt.game.internal.login;

import com.tencent.mtt.game.base.util.GameImageUtils;

class ShowLoadingTask implements Runnable {

    final BaseLoginProxy owner;

    ShowLoadingTask(BaseLoginProxy parent) {
        this.owner = parent;
    }

    @Override
    public void run() {
        if (this.owner.context != null && this.owner.loadingDialog == null) {
            this.owner.loadingDialog = new LoginLoadingDialog(this, owner.context);
            this.owner.loadingDialog.setMessage(GameImageUtils.getText("game_player_login_loading"));
            try {
                this.owner.loadingDialog.show();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
