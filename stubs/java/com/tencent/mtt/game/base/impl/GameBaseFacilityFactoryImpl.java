/* Stand-in for the H5 game SDK base service factory (Tencent, not served) that GameBaseFacade loads
 * by name: createInstance hands out the base services. */
package com.tencent.mtt.game.base.impl;

import com.tencent.mtt.game.base.service.GameServices;

public class GameBaseFacilityFactoryImpl {

    public static GameServices createInstance() {
        return GameBaseImpl.getInstance();
    }
}
