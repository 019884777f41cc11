/*
 * Holds one followed room's display fields as plain strings, each null until set. The server
 * answer fills them and the reminder and attention lists read them through getters. Being
 * Serializable, a whole room can be put into a Bundle or Intent.
 */
package com.evvenix.videoLive.bean;

import java.io.Serializable;

/**
 * A followed room as the reminder and attention lists show it; is_remind "1" = reminder on.
 */
public class FocusRoomsDetailBean implements Serializable {
    private String room_name;
    private String room_cover;
    private String anchor_name;
    private String anchor_head_cover;
    /**
     * The name is kept as it stands, because its getter and setter share the same spelling.
     */
    private String acchor_head_id;
    /**
     * The count is kept as text, so it is shown as sent and is not parsed as a number.
     */
    private String platform_watch_count;
    /**
     * This is a String, while MyAnchorsDetailBean keeps is_remind as an int, so a reminder check
     * here must compare against the text "1".
     */
    private String is_remind;

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_cover() {
        return room_cover;
    }

    public void setRoom_cover(String room_cover) {
        this.room_cover = room_cover;
    }

    public String getAnchor_name() {
        return anchor_name;
    }

    public void setAnchor_name(String anchor_name) {
        this.anchor_name = anchor_name;
    }

    public String getAnchor_head_cover() {
        return anchor_head_cover;
    }

    public void setAnchor_head_cover(String anchor_head_cover) {
        this.anchor_head_cover = anchor_head_cover;
    }

    public String getAcchor_head_id() {
        return acchor_head_id;
    }

    public void setAcchor_head_id(String acchor_head_id) {
        this.acchor_head_id = acchor_head_id;
    }

    public String getPlatform_watch_count() {
        return platform_watch_count;
    }

    public void setPlatform_watch_count(String platform_watch_count) {
        this.platform_watch_count = platform_watch_count;
    }

    public String getIs_remind() {
        return is_remind;
    }

    public void setIs_remind(String is_remind) {
        this.is_remind = is_remind;
    }
}
