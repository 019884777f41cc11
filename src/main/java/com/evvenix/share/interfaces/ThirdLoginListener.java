package com.evvenix.share.interfaces;

import com.evvenix.model.ThirdLoginModel;

/**
 * Told each step of a sign-in through a share platform; the model is only given with COMPLETE.
 */
public interface ThirdLoginListener {
    /**
     * Read thirdLoginModel only when actionType is COMPLETE.
     */
    void onThirdLogin(ShareEnum.PlatformType platformType, ShareEnum.ActionType actionType,
                      ThirdLoginModel thirdLoginModel);
}
