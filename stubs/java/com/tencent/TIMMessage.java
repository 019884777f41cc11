/* Stand-in for the Tencent IM SDK (imsdk, not served): a plain host that lets the code run. No IM server is reached: login fails unless a test sets it, there are no conversations. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> mElems = new ArrayList<TIMElem>();
    private final String mMsgId = String.valueOf(System.nanoTime());

    public int addElement(TIMElem elem) {
        mElems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return mElems.get(i);
    }

    public long getElementCount() {
        return mElems.size();
    }

    public String getMsgId() {
        return mMsgId;
    }
}
