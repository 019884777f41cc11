package com.evvenix.video.bean;

import com.evvenix.bean.BaseBean;

/**
 * A video sub-tag (a collection): its name and extra info.
 */
public class VideoSubTagBean extends BaseBean {
    private String name;
    /**
     * Null when the sub-tag has no extra info; check before reading pic or desc.
     */
    private VideoSubTagExinfoBean exinfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public VideoSubTagExinfoBean getExinfo() {
        return exinfo;
    }

    public void setExinfo(VideoSubTagExinfoBean exinfo) {
        this.exinfo = exinfo;
    }
}
