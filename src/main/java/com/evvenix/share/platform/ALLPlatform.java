package com.evvenix.share.platform;

import com.evvenix.share.interfaces.ShareEnum;

/**
 * Common base of every entry of the share panel: the ShareSDK platforms (BasePlatform) and the
 * actions done on the device itself (BaseFunctionPlatform).
 */
public abstract class ALLPlatform {

    /**
     * The panel entry this platform stands for.
     */
    public abstract ShareEnum.PlatformType platToEnum();
}
