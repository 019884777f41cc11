package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * The number of live rooms the user follows (the Me tab's live row).
 */
public class UserVideoLiveBean extends BaseBean {
    private UserVideoLiveDetailBean data;

    public UserVideoLiveDetailBean getData() {
        return data;
    }

    public void setData(UserVideoLiveDetailBean data) {
        this.data = data;
    }

    /**
     * The count.
     */
    public static class UserVideoLiveDetailBean implements java.io.Serializable {
        /**
         * The count stays text and must be parsed before numeric use. Null when missing.
         */
        private String total;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
