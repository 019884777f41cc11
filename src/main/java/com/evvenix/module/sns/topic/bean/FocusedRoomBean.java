package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * The answer of the follow-room calls (state asked, follow, reminder).
 */
public class FocusedRoomBean extends BaseBean {
    /**
     * Null until set.
     */
    private FocusedRoomInfoBean data;

    public FocusedRoomInfoBean getData() {
        return data;
    }

    public void setData(FocusedRoomInfoBean data) {
        this.data = data;
    }
}
