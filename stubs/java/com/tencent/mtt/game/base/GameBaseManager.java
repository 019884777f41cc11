/* Stand-in for the H5 game SDK base manager (Tencent, not served): the player controller's way to
 * the base services, handed on to GameBaseFacade. */
package com.tencent.mtt.game.base;

import com.tencent.mtt.game.base.callback.GameCallbackService;

public class GameBaseManager {

    private static GameBaseManager sInstance;

    public static synchronized GameBaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new GameBaseManager();
        }
        return sInstance;
    }

    public GameCallbackService getCallbackService() {
        return GameBaseFacade.getInstance().getCallbackService();
    }
}
