package com.evvenix.advert.bean;

import com.evvenix.bean.BaseBean;

/**
 * The answer of ads.config: the advert settings (adv_info, a JSON object of f_* keys) and their
 * version.
 */
public class AdvertConfigBean extends BaseBean {
    private AdvertConfigInfo data;

    public AdvertConfigInfo getData() {
        return data;
    }

    public void setData(AdvertConfigInfo data) {
        this.data = data;
    }

    public static class AdvertConfigInfo {
        /**
         * Sent back with the next request, so the server can answer that nothing changed.
         */
        private String version;
        /**
         * Kept as raw JSON text; AdvertPerference stores it and parses one key on each read.
         */
        private String adv_info;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getAdv_info() {
            return adv_info;
        }

        public void setAdv_info(String adv_info) {
            this.adv_info = adv_info;
        }
    }
}
