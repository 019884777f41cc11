/* Stand-in for the Tencent IM SDK (imsdk, not served): a plain host that lets the code run. No IM server is reached: login fails unless a test sets it; conversations live on this device only. */
package com.tencent;

public class TIMSoundElem extends TIMElem {
    private long mDuration;
    private String mUuid;
    private String mPath = "";

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public String getPath() {
        return mPath;
    }

    /** The recorded file of a sound this user sends; it also names the sound (its uuid). */
    public void setPath(String path) {
        mPath = path;
        mUuid = path;
    }

    /**
     * No IM file server here: a sound recorded on this device is read from its file, any other
     * download fails.
     */
    public void getSound(TIMValueCallBack<byte[]> cb) {
        java.io.File file = new java.io.File(mPath);
        if (file.isFile()) {
            try {
                java.io.FileInputStream in = new java.io.FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                in.close();
                cb.onSuccess(data);
                return;
            } catch (java.io.IOException e) {
                // reported below
            }
        }
        cb.onError(TIMManager.ERR_NO_SERVICE, TIMManager.NO_SERVICE_DESC);
    }
}
