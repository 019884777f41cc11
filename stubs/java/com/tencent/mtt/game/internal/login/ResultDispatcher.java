/* Stand-in for the Tencent H5 game SDK's login-type answer (source not served): gives the game the login types
   collected for it. */
package com.tencent.mtt.game.internal.login;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.utils.info.GameResultCode;

import java.util.ArrayList;
import java.util.List;

class ResultDispatcher implements Runnable {
    final List types;
    final ValueCallback callback;

    ResultDispatcher(List types, ValueCallback callback) {
        this.types = types;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onReceiveValue(new IGamePlayerService.AvailableLoginTypeResult(GameResultCode.RET_SUCCESS, "",
                    new ArrayList(types)));
        }
    }
}
