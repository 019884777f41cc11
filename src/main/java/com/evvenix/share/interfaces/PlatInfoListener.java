package com.evvenix.share.interfaces;

import java.util.List;

/**
 * The bind state of the asked platforms: whether each is signed in and the nickname it is signed
 * in with (null when not).
 */
public interface PlatInfoListener {
    /**
     * bindNickName holds null for a platform that is not signed in.
     */
    void onPlatInfo(ShareEnum.PlatformType[] platformTypes, List<Boolean> isBind, List<String> bindNickName);
}
