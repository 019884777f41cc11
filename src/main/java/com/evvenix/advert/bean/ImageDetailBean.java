/*
 * Describes one picture by name, url and size, holding every value as a string.
 */
package com.evvenix.advert.bean;

import com.evvenix.bean.BaseBean;

/**
 * One picture of an advert material: its name ("封面", "图片", "头像"...), url and size.
 */
public class ImageDetailBean extends BaseBean {
    private String name;
    private String url;
    /**
     * The width and height are strings, so a caller must parse them before doing any size
     * arithmetic and must handle empty or non-numeric values.
     */
    private String width;
    private String height;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
