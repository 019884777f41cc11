/*
 * Carries a record's title, relate_type, relate_id and the options bet on as one Serializable
 * object, so it can travel between screens as an extra; each MyBetOptionBean keeps one option's
 * name, rate, stake and time.
 */
package com.evvenix.module.guess.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A bet record as my guess list hands it to the record page. */
public class MyBetRecordBean implements Serializable {
    private String title;
    /**
     * relate_type and relate_id are Strings here, while GuessRecordListBean's group keeps
     * relate_type as an int, so moving a value between the two needs a conversion.
     */
    private String relate_type;
    private String relate_id;
    /**
     * Stays null until set and may hold several options for one record.
     */
    private ArrayList<MyBetOptionBean> bet_option;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRelate_type() {
        return relate_type;
    }

    public void setRelate_type(String relate_type) {
        this.relate_type = relate_type;
    }

    public String getRelate_id() {
        return relate_id;
    }

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    public ArrayList<MyBetOptionBean> getBet_option() {
        return bet_option;
    }

    public void setBet_option(ArrayList<MyBetOptionBean> bet_option) {
        this.bet_option = bet_option;
    }

    public static class MyBetOptionBean implements Serializable {
        private String name;
        private String rate;
        /**
         * Unlike the int and long in GuessRecordListBean's option, bet_score and create_time are
         * Strings here, so they need parsing before any sum or date formatting.
         */
        private String bet_score;
        private String create_time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getBet_score() {
            return bet_score;
        }

        public void setBet_score(String bet_score) {
            this.bet_score = bet_score;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
