/*
 * Holds the anchor fields of a room detail answer as plain strings. The anchor page reads them
 * through RoomBaseBean.getData, and each stays null until the answer sets it.
 */
package com.evvenix.videoLive.bean;

import java.io.Serializable;

/**
 * The anchor of a live room: name, avatar, introduction and announcement.
 */
public class RoomDetailsBean implements Serializable {
    private String anchor_name;
    private String anchor_avatar;
    /**
     * Free text of the anchor's introduction.
     */
    private String anchor_description;
    /**
     * The room's announcement, kept apart from the anchor's own description.
     */
    private String announcement;

    public String getAnchor_name() {
        return anchor_name;
    }

    public void setAnchor_name(String anchor_name) {
        this.anchor_name = anchor_name;
    }

    public String getAnchor_avatar() {
        return anchor_avatar;
    }

    public void setAnchor_avatar(String anchor_avatar) {
        this.anchor_avatar = anchor_avatar;
    }

    public String getAnchor_description() {
        return anchor_description;
    }

    public void setAnchor_description(String anchor_description) {
        this.anchor_description = anchor_description;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }
}
