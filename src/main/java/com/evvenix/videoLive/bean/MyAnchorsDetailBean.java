/*
 * Holds one followed anchor's room for the my-anchors lists. It carries an int room id and an int
 * reminder flag, plus display strings for the title, anchor name, avatar, both covers and heat.
 * Being Serializable, a whole row can be passed in a Bundle.
 */
package com.evvenix.videoLive.bean;

import java.io.Serializable;

/**
 * A followed anchor's room; is_remind 1 = start-of-live reminder on.
 */
public class MyAnchorsDetailBean implements Serializable {
    /**
     * An int, matching the roomId argument of the IAnchorStatus callbacks.
     */
    private int room_id;
    private String title;
    private String anchor_name;
    private String anchor_avatar;
    private String room_cover;
    /**
     * A picture of the platform, distinct from room_cover.
     */
    private String platform_cover;
    /**
     * Heat is kept as text, shown without number parsing.
     */
    private String hot;
    /**
     * This is an int here but a String in FocusRoomsDetailBean, so compare it with 1, not "1". It
     * defaults to 0 until set.
     */
    private int is_remind;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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

    public String getRoom_cover() {
        return room_cover;
    }

    public void setRoom_cover(String room_cover) {
        this.room_cover = room_cover;
    }

    public String getPlatform_cover() {
        return platform_cover;
    }

    public void setPlatform_cover(String platform_cover) {
        this.platform_cover = platform_cover;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public int getIs_remind() {
        return is_remind;
    }

    public void setIs_remind(int is_remind) {
        this.is_remind = is_remind;
    }
}
