/*
 * Wraps the base answer with one detail object under data, whose content and icon strings are null
 * when the server leaves them out.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * The VIP row's text and icon on the Me tab.
 */
public class UserVipTitleBean extends BaseBean {
    /**
     * Null when the answer has no data object, so check getData() before reading its fields.
     */
    private UserVipTitleDetailBean data;

    public UserVipTitleDetailBean getData() {
        return data;
    }

    public void setData(UserVipTitleDetailBean data) {
        this.data = data;
    }

    /**
     * The text and icon.
     */
    public static class UserVipTitleDetailBean implements java.io.Serializable {
        private String content;
        private String icon;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
