/*
 * Holds one live room as read from the detail answer, through plain getters and setters. Its
 * status, type and hot count are all strings, so callers compare them as text. Only
 * use_backend_url is a number. Serializable lets the room be written out whole.
 */
package com.evvenix.module.sns.topic.bean;

import java.io.Serializable;

/**
 * A live room: anchor, cover, stream (hls_url, or an h5_url page when live_type is "1"),
 * live_status "0" = the anchor is away, and the topic whose comments the room page shows.
 * use_backend_url: 1 = play the url as given, else parse it on the client.
 */
public class LiveRoomDetailBean implements Serializable {
    private String id;
    private String title;
    /**
     * Id of the topic whose comments the room page shows.
     */
    private String topic_id;
    private String room_cover;
    private String anchor_name;
    private String anchor_avatar;
    private String anchor_description;
    private String announcement;
    /**
     * Kept as text, not as a number.
     */
    private String hot;
    /**
     * Compared as a string, so "0" and 0 are not the same value.
     */
    private String live_status;
    /**
     * Text as well; a null value is not "1".
     */
    private String live_type;
    private String hls_url;
    private String h5_url;
    /**
     * An int, so when the data leaves it out it reads 0 and falls under the parse-on-client case.
     */
    private int use_backend_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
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

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public String getLive_type() {
        return live_type;
    }

    public void setLive_type(String live_type) {
        this.live_type = live_type;
    }

    public String getHls_url() {
        return hls_url;
    }

    public void setHls_url(String hls_url) {
        this.hls_url = hls_url;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public int getUse_backend_url() {
        return use_backend_url;
    }

    public void setUse_backend_url(int use_backend_url) {
        this.use_backend_url = use_backend_url;
    }

}
