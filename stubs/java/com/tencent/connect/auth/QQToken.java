/* Stand-in for the QQ Open SDK (not served): the app id, open id and access token of a QQ session. */
package com.tencent.connect.auth;

public class QQToken {

    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;
    private long mExpireTimeMillis;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /** expiresIn: seconds from now, as text. */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        mExpireTimeMillis = System.currentTimeMillis() + seconds * 1000L;
    }

    public boolean isSessionValid() {
        return mOpenId != null && mOpenId.length() > 0 && mAccessToken != null && mAccessToken.length() > 0
                && System.currentTimeMillis() < mExpireTimeMillis;
    }
}
