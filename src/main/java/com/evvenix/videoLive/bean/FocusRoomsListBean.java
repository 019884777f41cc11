package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The answer of liveshow.enableroomremind: the followed rooms with their reminder state.
 */
public class FocusRoomsListBean extends BaseBean {
    /**
     * Null until set; check it before listing the rooms.
     */
    private List<FocusRoomsDetailBean> data;

    public List<FocusRoomsDetailBean> getData() {
        return data;
    }

    public void setData(List<FocusRoomsDetailBean> data) {
        this.data = data;
    }
}
