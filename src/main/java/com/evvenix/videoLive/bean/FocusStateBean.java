package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.topic.bean.FocusedRoomInfoBean;

/**
 * The answer of liveshow.isfocusroom: whether the user follows the room.
 */
public class FocusStateBean extends BaseBean {
    /**
     * The follow state is held in FocusedRoomInfoBean; null until set.
     */
    private FocusedRoomInfoBean data;

    public FocusedRoomInfoBean getData() {
        return data;
    }

    public void setData(FocusedRoomInfoBean data) {
        this.data = data;
    }
}
