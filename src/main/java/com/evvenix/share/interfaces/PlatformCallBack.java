package com.evvenix.share.interfaces;

/**
 * Told each step of a share on one platform: START, then COMPLETE, CANCEL or one of the errors.
 */
public interface PlatformCallBack {
    /**
     * platformType names the panel entry the step belongs to.
     */
    void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType);
}
