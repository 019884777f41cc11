/*
 * One past round's winner, a row of GoodsLastRecordListBean from raid.lastrecord
 * (getGoodsLastRecord). It holds the round's sequence, when the round was drawn, and the winner's
 * name, avatar and raid_num, all as Strings.
 */
package com.evvenix.wallet.bean;

import java.io.Serializable;

/** The winner of a past round. */
public class GoodsLastRecordBean implements Serializable {
    private String sequence;
    private String reward_time;
    private String avatar_url;
    private String user_name;
    /**
     * Text, like raid_num in GoodsCurRecordBean. Unlike those current-round rows, this class has
     * no sort field.
     */
    private String raid_num;

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getReward_time() {
        return reward_time;
    }

    public void setReward_time(String reward_time) {
        this.reward_time = reward_time;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getRaid_num() {
        return raid_num;
    }

    public void setRaid_num(String raid_num) {
        this.raid_num = raid_num;
    }
}
