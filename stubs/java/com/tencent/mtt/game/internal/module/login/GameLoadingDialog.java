/* Stand-in for the Tencent H5 game SDK's loading dialog (source not served): the game's loading dialog with a
   message. */
package com.tencent.mtt.game.internal.module.login;

import android.content.Context;

import com.tencent.mtt.game.internal.login.LoadingDialog;

public class GameLoadingDialog extends LoadingDialog {
    public GameLoadingDialog(Context context) {
        super(context);
    }
}
