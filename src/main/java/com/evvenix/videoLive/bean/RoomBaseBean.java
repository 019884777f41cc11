package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;

/**
 * The answer of liveshowtogether.getliveshowdetail as the anchor page reads it.
 */
public class RoomBaseBean extends BaseBean {
    /**
     * Null until set; check it before filling the anchor page.
     */
    private RoomDetailsBean data;

    public RoomDetailsBean getData() {
        return data;
    }

    public void setData(RoomDetailsBean data) {
        this.data = data;
    }
}
