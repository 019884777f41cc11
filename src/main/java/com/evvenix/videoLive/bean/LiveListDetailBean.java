/*
 * Carries one live room of the hall list as sent: an int id, plus strings for the title, anchor
 * name, cover, platform image and heat.
 */
package com.evvenix.videoLive.bean;

import java.io.Serializable;

/**
 * One live room of the hall (its id pages the list).
 */
public class LiveListDetailBean implements Serializable {
    /**
     * This is an int, unlike the other fields, so it can be used as a number without parsing.
     */
    private int id;
    private String title;
    private String anchor_name;
    private String cover_url;
    /**
     * A picture of the source platform, kept apart from cover_url.
     */
    private String plat_form_img;
    /**
     * Heat is kept as text and shown as sent.
     */
    private String hot;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getPlat_form_img() {
        return plat_form_img;
    }

    public void setPlat_form_img(String plat_form_img) {
        this.plat_form_img = plat_form_img;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }
}
