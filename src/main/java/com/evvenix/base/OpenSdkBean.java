/*
 * Holds the open-platform answer as a BaseBean envelope. Its data member carries the user's open
 * id, the open token and the list of allowed property names, each read and written through plain
 * getters and setters.
 */
package com.evvenix.base;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * The open-platform id and token of the signed-in user, and the properties a partner app may
 * read.
 */
public class OpenSdkBean extends BaseBean {
    /**
     * Null until set or filled in, so a caller must check it before reading the id or token.
     */
    private OpenSdkDataBean data;

    public OpenSdkDataBean getData() {
        return data;
    }

    public void setData(OpenSdkDataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be built on its own without an enclosing OpenSdkBean.
     */
    public static class OpenSdkDataBean {
        private String appOpenId;
        private String appOpenToken;
        private ArrayList<String> allowProperties;

        public String getAppOpenId() {
            return appOpenId;
        }

        public void setAppOpenId(String appOpenId) {
            this.appOpenId = appOpenId;
        }

        public String getAppOpenToken() {
            return appOpenToken;
        }

        public void setAppOpenToken(String appOpenToken) {
            this.appOpenToken = appOpenToken;
        }

        /**
         * Returns the stored list itself, so changes made through it change this bean.
         */
        public ArrayList<String> getAllowProperties() {
            return allowProperties;
        }

        public void setAllowProperties(ArrayList<String> allowProperties) {
            this.allowProperties = allowProperties;
        }
    }
}
