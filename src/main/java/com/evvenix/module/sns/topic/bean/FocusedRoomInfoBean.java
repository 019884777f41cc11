package com.evvenix.module.sns.topic.bean;

import java.io.Serializable;

/**
 * Whether the user follows a live room ("1" = followed).
 */
public class FocusedRoomInfoBean implements Serializable {
    /**
     * Kept as a string, so compare it with "1" by equals, not as a number.
     */
    private String is_focus;

    public String getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(String is_focus) {
        this.is_focus = is_focus;
    }
}
