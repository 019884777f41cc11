/* Stand-in for the Tencent IM SDK (imsdk, not served): a plain host that lets the code run. No IM server is reached: login fails unless a test sets it; conversations live on this device only. */
package com.tencent;

public class TIMUser {
    private String mAccountType = "";
    private String mAppIdAt3rd = "";
    private String mIdentifier = "";

    public void setAccountType(String accountType) {
        mAccountType = accountType;
    }

    public void setAppIdAt3rd(String appIdAt3rd) {
        mAppIdAt3rd = appIdAt3rd;
    }

    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public String getAppIdAt3rd() {
        return mAppIdAt3rd;
    }

    public String getIdentifier() {
        return mIdentifier;
    }
}
