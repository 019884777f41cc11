/* Stand-in for the Tencent IM SDK (imsdk, not served): a plain host that lets the code run. No IM server is reached: login fails unless a test sets it; conversations live on this device only. */
package com.tencent;

public class TIMImage {
    private TIMImageType mType = TIMImageType.Original;
    private String mUrl = "";
    private String mUuid = "";

    public TIMImageType getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getUuid() {
        return mUuid;
    }

    /** No IM file server here: the download fails. */
    public void getImage(TIMValueCallBack<byte[]> cb) {
        cb.onError(TIMManager.ERR_NO_SERVICE, TIMManager.NO_SERVICE_DESC);
    }
}
