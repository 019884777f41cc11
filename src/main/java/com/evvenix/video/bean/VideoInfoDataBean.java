package com.evvenix.video.bean;

import com.evvenix.bean.BaseBean;

/**
 * The answer of video.getvideoinfo: the sub-tag a video list belongs to.
 */
public class VideoInfoDataBean extends BaseBean {
    /**
     * The sub-tag named by params[subId] of getVideoInfo.
     */
    private VideoSubTagBean data;

    public VideoSubTagBean getData() {
        return data;
    }

    public void setData(VideoSubTagBean data) {
        this.data = data;
    }
}
