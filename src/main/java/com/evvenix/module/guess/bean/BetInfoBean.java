/*
 * Data classes for the bet info and bet answers. BetInfoBean wraps a single BetInfoMasterBean
 * under data. That object holds the guess's own fields, its options as BetOptionBean, the user's
 * record on it as the nested BetResultBean and the user's balance and limit as BetUserBean. Every
 * nested class is Serializable, so the whole tree can be written into a Bundle or Intent. Status
 * flags, times and amounts are all kept as strings, so readers must parse them and allow for null
 * before comparing or doing arithmetic.
 */
package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Answer of the bet info and bet calls: one guess with its options, the user's limits and bet record. */
public class BetInfoBean extends BaseBean {
    /**
     * Holds the one guess; readers go through getData() before any of its fields, so a null here
     * means there is nothing to show.
     */
    private BetInfoMasterBean data;

    public BetInfoMasterBean getData() {
        return data;
    }

    public void setData(BetInfoMasterBean data) {
        this.data = data;
    }

    /** A guess (status "0" not open, "1" open; bet_status "1" taking bets, "0" closed). */
    public static class BetInfoMasterBean implements Serializable {
        private String id;
        private String title;
        private String content;
        private String status;
        private String bet_status;
        /**
         * The countdown is kept as text; a timer has to parse it into a number first.
         */
        private String bet_countdown_time;
        private String related_type;
        private String related_id;
        private String currency_type;
        /**
         * bet_score_options is a typed list of strings, while options is declared as a concrete
         * ArrayList rather than List.
         */
        private List<String> bet_score_options;
        private ArrayList<BetOptionBean> options;
        /**
         * This BetResultBean is the nested class declared below, not the top-level BetResultBean
         * of the same package, because a member class shadows it inside BetInfoBean. Code outside
         * must write BetInfoBean.BetResultBean to get this one.
         */
        private BetResultBean bet_record;
        /**
         * The user's balance and limit for this guess only; it is read through getUser() next to
         * the options when a stake is checked.
         */
        private BetUserBean user;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getBet_status() {
            return bet_status;
        }

        public void setBet_status(String bet_status) {
            this.bet_status = bet_status;
        }

        public String getBet_countdown_time() {
            return bet_countdown_time;
        }

        public void setBet_countdown_time(String bet_countdown_time) {
            this.bet_countdown_time = bet_countdown_time;
        }

        public String getRelated_type() {
            return related_type;
        }

        public void setRelated_type(String related_type) {
            this.related_type = related_type;
        }

        public String getRelated_id() {
            return related_id;
        }

        public void setRelated_id(String related_id) {
            this.related_id = related_id;
        }

        public String getCurrency_type() {
            return currency_type;
        }

        public void setCurrency_type(String currency_type) {
            this.currency_type = currency_type;
        }

        public List<String> getBet_score_options() {
            return bet_score_options;
        }

        public void setBet_score_options(List<String> bet_score_options) {
            this.bet_score_options = bet_score_options;
        }

        public ArrayList<BetOptionBean> getOptions() {
            return options;
        }

        public void setOptions(ArrayList<BetOptionBean> options) {
            this.options = options;
        }

        public BetResultBean getBet_record() {
            return bet_record;
        }

        public void setBet_record(BetResultBean bet_record) {
            this.bet_record = bet_record;
        }

        public BetUserBean getUser() {
            return user;
        }

        public void setUser(BetUserBean user) {
            this.user = user;
        }
    }

    /** One option of a guess, with the user's stake on it. */
    public static class BetOptionBean implements Serializable {
        private String id;
        private String name;
        /**
         * Odds and both stake amounts are strings, so any arithmetic needs parsing first.
         */
        private String rate;
        private String bet_score;
        private String bet_score_total;
        /**
         * is_win is a string here but an int in GuessListBean's OptionsBean, so code that handles
         * both kinds of option has to compare them differently.
         */
        private String is_win;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getBet_score_total() {
            return bet_score_total;
        }

        public void setBet_score_total(String bet_score_total) {
            this.bet_score_total = bet_score_total;
        }

        public String getIs_win() {
            return is_win;
        }

        public void setIs_win(String is_win) {
            this.is_win = is_win;
        }
    }

    /** The user's bet record on a guess (result_status as the record page reads it). */
    public static class BetResultBean implements Serializable {
        /**
         * A record is a group of strings only; result_status and result_score stay empty (null)
         * until the answer carries them.
         */
        private String id;
        private String bet_score;
        private String bet_score_rank;
        private String result_score;
        private String result_status;
        /**
         * The link used to share this record, passed on as it was received.
         */
        private String share_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBet_score() {
            return bet_score;
        }

        public void setBet_score(String bet_score) {
            this.bet_score = bet_score;
        }

        public String getBet_score_rank() {
            return bet_score_rank;
        }

        public void setBet_score_rank(String bet_score_rank) {
            this.bet_score_rank = bet_score_rank;
        }

        public String getResult_score() {
            return result_score;
        }

        public void setResult_score(String result_score) {
            this.result_score = result_score;
        }

        public String getResult_status() {
            return result_status;
        }

        public void setResult_status(String result_status) {
            this.result_status = result_status;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }
    }

    /** The user's balance and limit on this guess. */
    public static class BetUserBean implements Serializable {
        /**
         * The balance, the per-guess limit and the user's stake so far are all strings. To check a
         * new stake, for example 500 against a max_bet_score of "1000" and a usable_score of
         * "300", all three must be parsed; with those values the balance, not the limit, is what
         * stops the bet.
         */
        private String usable_score;
        private String max_bet_score;
        private String my_bet_score;

        public String getUsable_score() {
            return usable_score;
        }

        public void setUsable_score(String usable_score) {
            this.usable_score = usable_score;
        }

        public String getMax_bet_score() {
            return max_bet_score;
        }

        public void setMax_bet_score(String max_bet_score) {
            this.max_bet_score = max_bet_score;
        }

        public String getMy_bet_score() {
            return my_bet_score;
        }

        public void setMy_bet_score(String my_bet_score) {
            this.my_bet_score = my_bet_score;
        }
    }
}
