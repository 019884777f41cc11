package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The answer of liveshowtogether.getheadtag: the tags of the live-room hall.
 */
public class LiveTabsBean extends BaseBean {
    /**
     * Null until set; check it before building the tag tabs.
     */
    private List<LiveTabsDetailBean> data;

    public List<LiveTabsDetailBean> getData() {
        return data;
    }

    public void setData(List<LiveTabsDetailBean> data) {
        this.data = data;
    }
}
