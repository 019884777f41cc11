/*
 * Sends three profile-page analytics events through UMengAgent. Follow and block carry a second
 * value telling whether the action was done or undone, and the conversation event carries none.
 */
package com.evvenix.base;

import android.content.Context;

import com.evvenix.UMengAgent;

/**
 * The analytics events of another user's profile page.
 */
public class UmengEvent {
    public static void userInfoAttentedUser(Context context, boolean isAttention) {
        // false sends "cancel", the same label the block event uses for undoing.
        UMengAgent.onEventSecond(context, "f_userinfo_attention", isAttention ? "attention" : "cancel");
    }

    public static void userInfoBlackUser(Context context, boolean isBlack) {
        UMengAgent.onEventSecond(context, "f_userinfo_black", isBlack ? "black" : "cancel");
    }

    public static void userInfoConversation(Context context) {
        UMengAgent.onEvent(context, "f_userinfo_conversation");
    }
}
