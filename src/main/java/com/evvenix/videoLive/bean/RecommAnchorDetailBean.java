/*
 * Carries one recommended anchor: an int id, display strings for the name, avatar and room title,
 * an int live status, and a boolean follow flag that the list can change.
 */
package com.evvenix.videoLive.bean;

import java.io.Serializable;

/**
 * A recommended anchor (its id is the room id); focused is the follow state shown in the list.
 */
public class RecommAnchorDetailBean implements Serializable {
    /**
     * An int, matching the roomId that IAnchorStatus.statusChecked and statusUnchecked take.
     */
    private int id;
    private String anchor_name;
    private String anchor_avatar;
    private String room_title;
    /**
     * An int code that defaults to 0 until set.
     */
    private int live_status;
    /**
     * A boolean rather than a "1"/"0" string like the flags of the other beans. It defaults to
     * false, so an anchor counts as not followed until it is set.
     */
    private boolean focused;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getRoom_title() {
        return room_title;
    }

    public void setRoom_title(String room_title) {
        this.room_title = room_title;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
