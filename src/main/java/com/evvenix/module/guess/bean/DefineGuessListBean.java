/*
 * A row model for the flattened guess list. It repeats the group fields of
 * GuessListBean.GuessDetailBean so a header row can carry them, and it holds one BetListBean for a
 * guess row. viewType tells a list adapter which of the two layouts a row uses.
 */
package com.evvenix.module.guess.bean;

import java.io.Serializable;

/** A row of the guess list: a group header (viewType 1) or one of its guesses (viewType 2). */
public class DefineGuessListBean implements Serializable {
    /**
     * An int row kind; only the values 1 and 2 have a meaning.
     */
    private int viewType;
    private String bet_group_id;
    private String name;
    private int related_type;
    private int end_time;
    private int sort;
    /**
     * Holds a single guess, not the group's list. Nothing here stops it from being left null or
     * set on a header row, so readers should check viewType first.
     */
    private GuessListBean.GuessDetailBean.BetListBean betListBean;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getBet_group_id() {
        return bet_group_id;
    }

    public void setBet_group_id(String bet_group_id) {
        this.bet_group_id = bet_group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRelated_type() {
        return related_type;
    }

    public void setRelated_type(int related_type) {
        this.related_type = related_type;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public GuessListBean.GuessDetailBean.BetListBean getBetListBean() {
        return betListBean;
    }

    public void setBetListBean(GuessListBean.GuessDetailBean.BetListBean betListBean) {
        this.betListBean = betListBean;
    }
}
