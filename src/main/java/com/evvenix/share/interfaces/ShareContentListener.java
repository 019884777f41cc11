package com.evvenix.share.interfaces;

import com.evvenix.model.ShareContentModel;

/**
 * Gives the content to share on a platform; null means there is nothing to share.
 */
public interface ShareContentListener {
    /**
     * Asked per platform, so each platform may get its own content.
     */
    ShareContentModel getShareContent(ShareEnum.PlatformType platformType);
}
