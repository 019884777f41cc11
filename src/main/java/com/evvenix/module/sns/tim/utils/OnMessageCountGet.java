package com.evvenix.module.sns.tim.utils;

/**
 * Hears the number of unread messages of all kinds (MessageHelper.getAllUnreadMessage).
 */
public interface OnMessageCountGet {
    void onGet(int count);
}
