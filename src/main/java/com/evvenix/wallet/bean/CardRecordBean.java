/*
 * Wraps a list of card detail rows in a BaseBean. Each row is a Serializable record of an id, a
 * creation time, a description, a count and the int flag in_or_ex.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/** Answer of my wish-card (prop) record. */
public class CardRecordBean extends BaseBean {
    /**
     * Null until it is set, so callers should treat null as no records.
     */
    private List<CardDetailBean> data;

    public List<CardDetailBean> getData() {
        return data;
    }

    public void setData(List<CardDetailBean> data) {
        this.data = data;
    }

    /** One use or gain of a prop (in_or_ex 1: gained). */
    public static class CardDetailBean implements Serializable {
        private String id;
        private String create_time;
        private String desc;
        /**
         * count is text, so any total needs parsing first.
         */
        private String count;
        /**
         * An int, so it reads 0 when it was never set, which is not the gained value 1.
         */
        private int in_or_ex;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public int getIn_or_ex() {
            return in_or_ex;
        }

        public void setIn_or_ex(int in_or_ex) {
            this.in_or_ex = in_or_ex;
        }
    }
}
