/*
 * Wraps the recommended anchors as a list of RecommAnchorDetailBean under data. getData hands back
 * the held list itself, which is null until set.
 */
package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The answer of liveshowtogether.getrecommendanchors: the recommended anchors.
 */
public class RecommAnchorBean extends BaseBean {
    private List<RecommAnchorDetailBean> data;

    public List<RecommAnchorDetailBean> getData() {
        return data;
    }

    public void setData(List<RecommAnchorDetailBean> data) {
        this.data = data;
    }
}
