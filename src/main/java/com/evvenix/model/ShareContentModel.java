/*
 * A mutable holder with only getters and setters. Nothing here checks which fields are filled, so
 * code that reads it for sharing must handle any field being null.
 */
package com.evvenix.model;

import android.graphics.Bitmap;

/**
 * What is shared: title, text, links, the site, and the picture (URL, local path or bitmap).
 */
public class ShareContentModel {
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String site;
    private String siteUrl;
    /**
     * Three picture sources sit side by side: a remote URL, a local file path and an in-memory
     * Bitmap. This class does not pick one of them or require that exactly one is set.
     */
    private String imageUrl;
    private String imagePath;
    /**
     * Holds a reference to the Bitmap, which keeps its pixels in memory for as long as this model
     * is reachable.
     */
    private Bitmap shareBitmap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }
}
