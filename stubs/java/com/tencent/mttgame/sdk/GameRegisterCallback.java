/* Stand-in for the Tencent H5 game SDK (not served): the answer to the game-start registration; the
 * game's menu items from its description go to the floating menu, on the UI thread. */
package com.tencent.mttgame.sdk;

import com.tencent.mtt.game.base.a.H5AppDesc;
import com.tencent.mtt.game.base.callback.GameCallback;

import java.util.ArrayList;
import java.util.List;

class GameRegisterCallback implements GameCallback<Object, Object> {

    final X5GameSDK sdk;

    GameRegisterCallback(X5GameSDK sdk) {
        this.sdk = sdk;
    }

    /** Every name of the result ends here. */
    @Override
    public void onEngineInfo(Object request, Object result) {
        final List items = result instanceof H5AppDesc && ((H5AppDesc) result).menuItems != null
                ? ((H5AppDesc) result).menuItems : new ArrayList();
        sdk.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                X5GameSDK.requestHoverMenu(sdk, items);
            }
        });
    }
}
