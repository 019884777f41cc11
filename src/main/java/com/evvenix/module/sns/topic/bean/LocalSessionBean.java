/*
 * Holds one chat partner as stored on this device. The IM id links it to the session, and the user
 * id, name and avatar are what the row shows. The last message and its time are kept as text for
 * the list.
 */
package com.evvenix.module.sns.topic.bean;

import java.io.Serializable;

/**
 * What the chat list keeps of one IM partner on this device (table of LocalSessionInfoHelper).
 */
public class LocalSessionBean implements Serializable {
    /**
     * The IM side's id for the partner.
     */
    private String imId;
    /**
     * The app account id of the partner.
     */
    private String userId;
    private String username;
    private String avatar;
    private String lastMsg;
    /**
     * A string, so the shown code does not parse it or sort by it.
     */
    private String time;

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
