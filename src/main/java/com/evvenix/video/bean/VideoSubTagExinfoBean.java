/*
 * A serializable holder of a sub-tag's cover picture, description and update time, all kept as
 * strings.
 */
package com.evvenix.video.bean;

import java.io.Serializable;

/**
 * The extra info of a sub-tag: cover picture, description and last update (seconds).
 */
public class VideoSubTagExinfoBean implements Serializable {
    private String pic;
    private String desc;
    /**
     * A string; parsing it into a number is left to the caller, and null means it was never set.
     */
    private String update_time;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
