/* Stand-in for the Tencent IM SDK (imsdk, not served): a plain host that lets the code run. No IM server is reached: login fails unless a test sets it; conversations live on this device only. */
package com.tencent;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private ArrayList<TIMImage> mImageList = new ArrayList<TIMImage>();
    private String mPath = "";

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public ArrayList<TIMImage> getImageList() {
        return mImageList;
    }

    public String getPath() {
        return mPath;
    }

    /** The local picture this user sends. */
    public void setPath(String path) {
        mPath = path;
    }
}
