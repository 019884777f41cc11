/*
 * Has the same shape as the VIP row answer, except that the text arrives in a field named declare
 * rather than content.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * The wallet row's text and icon on the Me tab.
 */
public class UserWalletTitleBean extends BaseBean {
    /**
     * Null when the answer carries no data object; check it before reading declare or icon.
     */
    private WalletTitleBean data;

    public WalletTitleBean getData() {
        return data;
    }

    public void setData(WalletTitleBean data) {
        this.data = data;
    }

    /**
     * The text and icon.
     */
    public static class WalletTitleBean implements java.io.Serializable {
        private String declare;
        private String icon;

        public String getDeclare() {
            return declare;
        }

        public void setDeclare(String declare) {
            this.declare = declare;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
