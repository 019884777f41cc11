/*
 * Keeps one ranking row as six strings: rank, status, an is_self marker, avatar, nickname and
 * profit_base.
 */
package com.evvenix.module.guess.bean;

import java.io.Serializable;

/** A row of the prize-money ranking (status "1": a user holds the place). */
public class RewardsRankInfoBean implements Serializable {
    private String rank;
    /**
     * status is compared as text; on rows where it is not "1" no user holds the place, so avatar
     * and nickname may be absent there.
     */
    private String status;
    /**
     * is_self is a String rather than a boolean, so it is compared by its text; rank likewise
     * stays a string and needs parsing before numeric sorting.
     */
    private String is_self;
    private String user_avatar;
    private String user_nickname;
    private String profit_base;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_self() {
        return is_self;
    }

    public void setIs_self(String is_self) {
        this.is_self = is_self;
    }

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

    public String getProfit_base() {
        return profit_base;
    }

    public void setProfit_base(String profit_base) {
        this.profit_base = profit_base;
    }
}
