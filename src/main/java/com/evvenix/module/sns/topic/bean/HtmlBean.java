package com.evvenix.module.sns.topic.bean;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One block of an article body cut up by HtmlUtils: type "1" text, "2" picture, "3" video
 * placeholder (dataId), "4" a raw block shown as it is.
 */
public class HtmlBean {
    /**
     * A string, so compare it with "1" to "4" by equals, not as a number.
     */
    public String type;
    public String content;
    public String image_url;
    public String image_width;
    public String image_height;
    public String dataId;
    /**
     * Starts empty. Being public, it can still be reassigned to null.
     */
    public ArrayList<ImageBean> images = new ArrayList<ImageBean>();

    /** A picture inside a text block, drawn once loaded. */
    public static class ImageBean {
        public String url;
        public String width;
        public String height;
        /**
         * Null until the picture has loaded.
         */
        public Drawable drawable;
    }
}
