/*
 * Holds the four values of a share request as plain strings with no checks, so any of them can be
 * null or empty when the page leaves it out; readers should check each one before building a
 * share.
 */
package com.evvenix.bean;

/**
 * What a web page asks to share: title, description, link and picture.
 */
public class ShareBaseBean implements java.io.Serializable {
    private String title;
    private String desc;
    private String url;
    private String imgLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }
}
