/* Stand-in for the Tencent IM SDK (imsdk, not served): a plain host that lets the code run. No IM server is reached: login fails unless a test sets it, there are no conversations. */
package com.tencent;

public class TIMConversation {
    private final TIMConversationType mType;
    private final String mPeer;

    TIMConversation(TIMConversationType type, String peer) {
        mType = type;
        mPeer = peer;
    }

    public TIMConversationType getType() {
        return mType;
    }

    public String getPeer() {
        return mPeer;
    }

    public long getUnreadMessageNum() {
        return 0;
    }
}
