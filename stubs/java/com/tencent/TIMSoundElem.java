/* Stand-in for the Tencent IM SDK (imsdk, not served): a plain host that lets the code run. No IM server is reached: login fails unless a test sets it, there are no conversations. */
package com.tencent;

public class TIMSoundElem extends TIMElem {
    private long mDuration;
    private String mUuid;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getUuid() {
        return mUuid;
    }

    /** No IM file server here: the download fails. */
    public void getSound(TIMValueCallBack<byte[]> cb) {
        cb.onError(TIMManager.ERR_NO_SERVICE, TIMManager.NO_SERVICE_DESC);
    }
}
