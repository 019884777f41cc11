/*
 * The answer of the user's guess figures: one data field holding the detail class below, with
 * plain getters and setters.
 */
package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;

/** Answer of my guess figures. */
public class GuessInfoBean extends BaseBean {
    private GuessInfoDetailBean data;

    public GuessInfoDetailBean getData() {
        return data;
    }

    public void setData(GuessInfoDetailBean data) {
        this.data = data;
    }

    public static class GuessInfoDetailBean implements Serializable {
        private String usable_score;
        /**
         * win_count is the only int. usable_score, win_rate and win_score_total are strings, so
         * they must be parsed before use as numbers, and this class fixes no format for the rate.
         */
        private int win_count;
        private String win_rate;
        private String win_score_total;

        public String getUsable_score() {
            return usable_score;
        }

        public void setUsable_score(String usable_score) {
            this.usable_score = usable_score;
        }

        public int getWin_count() {
            return win_count;
        }

        public void setWin_count(int win_count) {
            this.win_count = win_count;
        }

        public String getWin_rate() {
            return win_rate;
        }

        public void setWin_rate(String win_rate) {
            this.win_rate = win_rate;
        }

        public String getWin_score_total() {
            return win_score_total;
        }

        public void setWin_score_total(String win_score_total) {
            this.win_score_total = win_score_total;
        }
    }
}
