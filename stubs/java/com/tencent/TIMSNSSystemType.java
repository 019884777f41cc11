/* Stand-in for the Tencent IM SDK (imsdk, not served): a plain host that lets the code run. No IM server is reached: login fails unless a test sets it; conversations live on this device only. */
package com.tencent;

public enum TIMSNSSystemType {
    INVALID,
    TIM_SNS_SYSTEM_ADD_FRIEND,
    TIM_SNS_SYSTEM_DEL_FRIEND,
    TIM_SNS_SYSTEM_ADD_FRIEND_REQ,
    TIM_SNS_SYSTEM_DEL_FRIEND_REQ,
    TIM_SNS_SYSTEM_ADD_BLACKLIST,
    TIM_SNS_SYSTEM_DEL_BLACKLIST
}
