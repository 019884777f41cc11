/* Stand-in for the Xiaomi MiPush SDK (not served): a plain host. No push service runs here, so nothing is registered or received. */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String mContent;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;

    public MiPushMessage(String content, String topic, String alias, String userAccount) {
        mContent = content;
        mTopic = topic;
        mAlias = alias;
        mUserAccount = userAccount;
    }

    public String getContent() {
        return mContent;
    }

    public String getTopic() {
        return mTopic;
    }

    public String getAlias() {
        return mAlias;
    }

    public String getUserAccount() {
        return mUserAccount;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + mContent + ", topic=" + mTopic + ", alias=" + mAlias + "}";
    }
}
