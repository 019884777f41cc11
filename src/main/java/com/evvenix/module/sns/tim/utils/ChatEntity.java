package com.evvenix.module.sns.tim.utils;

import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

/**
 * One row of the chat list (ChatMsgListAdapter): an IM message, its first element, whether this
 * user sent it, its send status and its time in epoch seconds.
 */
public class ChatEntity {
    private TIMMessage mMessage;
    private TIMElem mElem;
    private boolean mIsSelf;
    private TIMMessageStatus mStatus;
    private long mTime;

    public ChatEntity(TIMMessage message) {
        mMessage = message;
        mElem = message.getElementCount() > 0 ? message.getElement(0) : null;
        mIsSelf = message.isSelf();
        mStatus = message.status();
        mTime = message.timestamp();
    }

    public TIMMessage getMessage() {
        return mMessage;
    }

    public TIMElem getElem() {
        return mElem;
    }

    public boolean getIsSelf() {
        return mIsSelf;
    }

    public TIMMessageStatus getStatus() {
        return mStatus;
    }

    public void setStatus(TIMMessageStatus status) {
        mStatus = status;
    }

    public long getTime() {
        return mTime;
    }
}
