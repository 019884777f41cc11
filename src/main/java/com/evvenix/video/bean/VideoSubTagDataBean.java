package com.evvenix.video.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The answer of video.getvideosubtag: the sub-tags of a parent tag.
 */
public class VideoSubTagDataBean extends BaseBean {
    /**
     * The sub-tags in the order of the answer; null until set.
     */
    private List<VideoSubTagBean> data;

    public List<VideoSubTagBean> getData() {
        return data;
    }

    public void setData(List<VideoSubTagBean> data) {
        this.data = data;
    }
}
