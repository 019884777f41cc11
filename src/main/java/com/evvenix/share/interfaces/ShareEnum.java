/*
 * Groups three enums used as a marker type: target platforms, the stages and error kinds reported
 * for a share or login, and extra non-platform actions.
 */
package com.evvenix.share.interfaces;

public interface ShareEnum {

    /**
     * 平台的类型
     */
    enum PlatformType implements ShareEnum {
        WX_FRIEND, WX_MOMENTS, Q_ZONE, SINA_WEIBO, QQ, MORE, COPY_LINK, SAVE_PIC
    }

    /**
     * 平台的行为
     */
    enum ActionType implements ShareEnum {
        START, COMPLETE, CANCEL, ERROR, ERROR_EMPTY_SHARE_DATA, ERROR_EMPYT_PLATFORM, ERROR_NO_CLIENT, ERROR_NO_WX_CLIENT, ERROR_NO_QZONE_CLIENT
    }


    /**
     * 额外的操作
     */
    enum Other implements ShareEnum {
        COPY_LINK, CANCEL
    }
}
