package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;

/** Answer of a bet placed from the guess list popup: type 0 placed, 10001 not enough gold, 10002 odds changed. */
public class BetResultBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * A primitive int: when the answer omits type it stays 0, the same value as placed.
         */
        private int type;
        /**
         * msg is null when not sent.
         */
        private String msg;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
