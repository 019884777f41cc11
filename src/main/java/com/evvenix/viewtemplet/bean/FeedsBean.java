/*
 * Serves only as a holder for the nested FeedsImageBean, which describes one topic picture: its
 * full link, its small link and its size. Width and height are strings, so they must be parsed
 * before use. For example, "640" and "480" give an aspect of 4:3.
 */
package com.evvenix.viewtemplet.bean;

import java.io.Serializable;

/**
 * The pictures of a topic.
 */
public class FeedsBean {

    public static class FeedsImageBean implements Serializable {
        private String url;
        /**
         * A smaller rendition kept beside the full url.
         */
        private String small_url;
        /**
         * Width as text.
         */
        private String width;
        /**
         * Height as text.
         */
        private String height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSmall_url() {
            return small_url;
        }

        public void setSmall_url(String small_url) {
            this.small_url = small_url;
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
}
