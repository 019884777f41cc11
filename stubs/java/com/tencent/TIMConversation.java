/* Stand-in for the Tencent IM SDK (imsdk, not served): a plain host that lets the code run. No IM server is reached: login fails unless a test sets it; conversations live on this device only. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation with one peer: the messages sent and received on this device (kept in memory),
 * and how many received ones are unread. Sending succeeds while a user is logged in; otherwise the
 * message stays, marked failed.
 */
public class TIMConversation {
    private final TIMConversationType mType;
    private final String mPeer;
    private final List<TIMMessage> mMessages = new ArrayList<TIMMessage>();
    private long mUnread;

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

    public synchronized long getUnreadMessageNum() {
        return mUnread;
    }

    public synchronized void setReadMessage() {
        mUnread = 0;
    }

    /** Up to count messages older than lastMsg (the newest ones when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> page = new ArrayList<TIMMessage>();
        synchronized (this) {
            int end = lastMsg == null ? mMessages.size() : mMessages.indexOf(lastMsg);
            for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                page.add(mMessages.get(i));
            }
        }
        cb.onSuccess(page);
    }

    /**
     * The callback runs before sendMessage returns in this stub; the IM SDK answers later, once
     * the server has replied.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        String user = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            mMessages.remove(msg);
            mMessages.add(msg);
        }
        if (user != null) {
            msg.setSent(user, this, TIMMessageStatus.SendSucc);
            cb.onSuccess(msg);
        } else {
            msg.setSent("", this, TIMMessageStatus.SendFail);
            cb.onError(TIMManager.ERR_NO_SERVICE, TIMManager.NO_SERVICE_DESC);
        }
    }

    synchronized void receive(String sender, TIMMessage msg) {
        msg.setReceived(sender, this);
        mMessages.add(msg);
        mUnread++;
    }
}
