/*
 * Models a reply that holds a code and a nested data record of four string fields; AdvertDao
 * unwraps the nested record and hands only that to its listener.
 */
package com.evvenix.advert.bean;

import com.evvenix.bean.BaseBean;

public class AdvertCpsResult extends BaseBean {

    private String code;

    private AdvertCpsBean data;

    public AdvertCpsBean getData() {
        return data;
    }

    public void setData(AdvertCpsBean data) {
        this.data = data;
    }

    /**
     * Overrides BaseBean's code accessors with this class's own field, so reads and writes through
     * either type use this field.
     */
    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Declared as an inner, non-static class, so each instance is tied to an enclosing
     * AdvertCpsResult instance.
     */
    public class AdvertCpsBean extends BaseBean {

        private String cps_code;

        /**
         * Kept as a string, so callers must parse it themselves before using it as a number.
         */
        private String valid_seconds;

        private String next_seconds;

        private String delay_seconds;

        public String getCps_code() {
            return cps_code;
        }

        public void setCps_code(String cps_code) {
            this.cps_code = cps_code;
        }

        public String getValid_seconds() {
            return valid_seconds;
        }

        public void setValid_seconds(String valid_seconds) {
            this.valid_seconds = valid_seconds;
        }

        public String getNext_seconds() {
            return next_seconds;
        }

        public void setNext_seconds(String next_seconds) {
            this.next_seconds = next_seconds;
        }

        public String getDelay_seconds() {
            return delay_seconds;
        }

        public void setDelay_seconds(String delay_seconds) {
            this.delay_seconds = delay_seconds;
        }
    }
}
