package com.evvenix.videoLive.bean;

import java.io.Serializable;

/**
 * One tag of the live-room hall; is_recommend 1 marks the recommend tab (banner and anchors).
 */
public class LiveTabsDetailBean implements Serializable {
    private int id;
    private String tag_name;
    /**
     * 1 marks the recommend tab and any other value an ordinary tag; an int, so a missing value
     * reads as 0.
     */
    private int is_recommend;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }
}
