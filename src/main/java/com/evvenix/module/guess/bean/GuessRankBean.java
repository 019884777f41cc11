/*
 * Holds one leaderboard row as plain strings, with a getter and setter for each field; it extends
 * BaseBean and is the element type that GuessRankListBean collects and merges.
 */
package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;

/** A row of a guess leaderboard. */
public class GuessRankBean extends BaseBean {
    private String user_avatar;
    private String user_nickname;
    /**
     * Every figure here, including this total and the streak count below, is held as a String, so
     * any sum or ordering on it needs parsing first; a field the answer left out stays null.
     */
    private String win_score_total;
    private String max_continue_win_count;
    /**
     * bet_score, real_win and bet_option_id change only through their setters; nothing in this
     * class relates them to one another or checks their values.
     */
    private String bet_score;
    private String real_win;
    private String bet_option_id;

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getWin_score_total() {
        return win_score_total;
    }

    public void setWin_score_total(String win_score_total) {
        this.win_score_total = win_score_total;
    }

    public String getMax_continue_win_count() {
        return max_continue_win_count;
    }

    public void setMax_continue_win_count(String max_continue_win_count) {
        this.max_continue_win_count = max_continue_win_count;
    }

    public String getBet_score() {
        return bet_score;
    }

    public void setBet_score(String bet_score) {
        this.bet_score = bet_score;
    }

    public String getReal_win() {
        return real_win;
    }

    public void setReal_win(String real_win) {
        this.real_win = real_win;
    }

    public String getBet_option_id() {
        return bet_option_id;
    }

    public void setBet_option_id(String bet_option_id) {
        this.bet_option_id = bet_option_id;
    }
}
