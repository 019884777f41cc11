/* Stand-in for the Tencent IM SDK (imsdk, not served): a plain host that lets the code run. No IM server is reached: login fails unless a test sets it; conversations live on this device only. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * A message: its elements, its time (epoch seconds), whether this user sent it, its send status,
 * its sender and conversation. A message the app builds is its own, "Sending" until sent.
 */
public class TIMMessage {
    private final List<TIMElem> mElems = new ArrayList<TIMElem>();
    private final String mMsgId = String.valueOf(System.nanoTime());
    private long mTimestamp = System.currentTimeMillis() / 1000;
    private boolean mIsSelf = true;
    private TIMMessageStatus mStatus = TIMMessageStatus.Sending;
    private String mSender = "";
    private TIMConversation mConversation;

    public int addElement(TIMElem elem) {
        mElems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return mElems.get(i);
    }

    public long getElementCount() {
        return mElems.size();
    }

    public String getMsgId() {
        return mMsgId;
    }

    public long timestamp() {
        return mTimestamp;
    }

    public boolean isSelf() {
        return mIsSelf;
    }

    public TIMMessageStatus status() {
        return mStatus;
    }

    public String getSender() {
        return mSender;
    }

    public TIMConversation getConversation() {
        return mConversation;
    }

    void setSent(String sender, TIMConversation conversation, TIMMessageStatus status) {
        mSender = sender;
        mConversation = conversation;
        mStatus = status;
        mTimestamp = System.currentTimeMillis() / 1000;
    }

    void setReceived(String sender, TIMConversation conversation) {
        mIsSelf = false;
        setSent(sender, conversation, TIMMessageStatus.SendSucc);
    }
}
