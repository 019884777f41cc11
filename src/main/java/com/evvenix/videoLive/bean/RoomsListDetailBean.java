/*
 * Holds one platform room's display text as strings: title, anchor, cover and watcher count. The
 * count is shown exactly as sent.
 */
package com.evvenix.videoLive.bean;

import java.io.Serializable;

/**
 * A live room of a platform list: cover, anchor, watchers and title.
 */
public class RoomsListDetailBean implements Serializable {
    private String title;
    /**
     * Named anchor here, not anchor_name as in the other room beans.
     */
    private String anchor;
    private String room_cover;
    /**
     * A string, so any numeric use of the count needs parsing first.
     */
    private String platform_watch_count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getRoom_cover() {
        return room_cover;
    }

    public void setRoom_cover(String room_cover) {
        this.room_cover = room_cover;
    }

    public String getPlatform_watch_count() {
        return platform_watch_count;
    }

    public void setPlatform_watch_count(String platform_watch_count) {
        this.platform_watch_count = platform_watch_count;
    }
}
