/*
 * One ticker line from raid.scrollmessage (getShopScrollerMessage): the winner's user_name and the
 * reward text, both Strings.
 */
package com.evvenix.wallet.bean;

import java.io.Serializable;

/** A recent winner, for the shop's ticker. */
public class ScrollMessageBean implements Serializable {
    private String user_name;
    private String reward;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }
}
