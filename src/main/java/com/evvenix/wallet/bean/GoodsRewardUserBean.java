/*
 * The round's winner, nested in GoodsDetailBean's reward_user. It holds the user's id, name,
 * avatar and raid_num, all as Strings.
 */
package com.evvenix.wallet.bean;

import java.io.Serializable;

/** The winner of a round. */
public class GoodsRewardUserBean implements Serializable {
    /**
     * A String, the same form getGoodsPartIn takes as userId to list when and how often a user
     * took part in a round.
     */
    private String user_id;
    private String user_name;
    private String avatar_url;
    private String raid_num;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getRaid_num() {
        return raid_num;
    }

    public void setRaid_num(String raid_num) {
        this.raid_num = raid_num;
    }
}
