/* Stand-in for the Tencent IM SDK (imsdk, not served): a plain host that lets the code run. No IM server is reached: login fails unless a test sets it; conversations live on this device only. */
package com.tencent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TIMManager {
    /** The error code and text every server call answers with here. */
    public static final int ERR_NO_SERVICE = 6013;
    public static final String NO_SERVICE_DESC = "IM service is not present";

    private static TIMManager sInstance;

    private final List<TIMConversation> mConversations = new ArrayList<TIMConversation>();
    private final List<TIMMessageListener> mMessageListeners = new ArrayList<TIMMessageListener>();
    private TIMConnListener mConnListener;
    private TIMUserStatusListener mUserStatusListener;
    private TIMLogLevel mLogLevel = TIMLogLevel.INFO;
    private boolean mLogPrintEnable;
    private boolean mLoginSucceeds;
    private String mLoginUser;

    public static synchronized TIMManager getInstance() {
        if (sInstance == null) {
            sInstance = new TIMManager();
        }
        return sInstance;
    }

    public int init(Context context, int sdkAppId, String accountType) {
        return 0;
    }

    public void setLogLevel(TIMLogLevel level) {
        mLogLevel = level;
    }

    public void setLogPrintEanble(boolean enable) {
        mLogPrintEnable = enable;
    }

    /**
     * This stub stores the listener but never calls it; the IM SDK reports connects and
     * disconnects through it.
     */
    public void setConnectionListener(TIMConnListener listener) {
        mConnListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        mUserStatusListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!mMessageListeners.contains(listener)) {
            mMessageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        mMessageListeners.remove(listener);
    }

    /** Fails with ERR_NO_SERVICE unless a test has called setLoginSucceeds(true). */
    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack cb) {
        if (mLoginSucceeds) {
            mLoginUser = user.getIdentifier();
            cb.onSuccess();
        } else {
            cb.onError(ERR_NO_SERVICE, NO_SERVICE_DESC);
        }
    }

    public void logout() {
        mLoginUser = null;
    }

    public String getLoginUser() {
        return mLoginUser;
    }

    /** The conversation with this peer (made on first use); kept on this device. */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        for (TIMConversation conversation : mConversations) {
            if (conversation.getType() == type && conversation.getPeer().equals(peer)) {
                return conversation;
            }
        }
        TIMConversation conversation = new TIMConversation(type, peer);
        mConversations.add(conversation);
        return conversation;
    }

    public synchronized long getConversationCount() {
        return mConversations.size();
    }

    public synchronized TIMConversation getConversationByIndex(long index) {
        if (index < 0 || index >= mConversations.size()) {
            return new TIMConversation(TIMConversationType.Invalid, "");
        }
        return mConversations.get((int) index);
    }

    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        for (TIMConversation conversation : mConversations) {
            if (conversation.getType() == type && conversation.getPeer().equals(peer)) {
                mConversations.remove(conversation);
                return true;
            }
        }
        return false;
    }

    /** Test hook: lets login succeed (no real IM server exists here). */
    public void setLoginSucceeds(boolean succeeds) {
        mLoginSucceeds = succeeds;
    }

    /**
     * Test hook: a message from sender arrives in the one-to-one conversation with sender (unread)
     * and goes to the listeners, as if the server had pushed it.
     */
    public void receiveMessage(String sender, TIMMessage msg) {
        getConversation(TIMConversationType.C2C, sender).receive(sender, msg);
        List<TIMMessage> msgs = new ArrayList<TIMMessage>();
        msgs.add(msg);
        deliverNewMessages(msgs);
    }

    /** Test hook: the IM server puts the user off, as when the account logs in on another device. */
    public void forceOffline() {
        if (mUserStatusListener != null) {
            mUserStatusListener.onForceOffline();
        }
    }

    /** Test hook: hands messages to the registered listeners as if the server had pushed them. */
    public void deliverNewMessages(List<TIMMessage> msgs) {
        for (TIMMessageListener listener : new ArrayList<TIMMessageListener>(mMessageListeners)) {
            if (listener.onNewMessages(msgs)) {
                break;
            }
        }
    }
}
