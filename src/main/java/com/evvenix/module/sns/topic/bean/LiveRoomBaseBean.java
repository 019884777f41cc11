package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * The answer of a live room detail request.
 */
public class LiveRoomBaseBean extends BaseBean {
    /**
     * No default: null until set, so check before use.
     */
    private LiveRoomDetailBean data;

    public LiveRoomDetailBean getData() {
        return data;
    }

    public void setData(LiveRoomDetailBean data) {
        this.data = data;
    }
}
