package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The answer of liveshowtogether.getliveshowlist: a page of live rooms of one tag.
 */
public class LiveListBean extends BaseBean {
    /**
     * A single page of rooms; further pages are asked for by room id.
     */
    private List<LiveListDetailBean> data;

    public List<LiveListDetailBean> getData() {
        return data;
    }

    public void setData(List<LiveListDetailBean> data) {
        this.data = data;
    }
}
