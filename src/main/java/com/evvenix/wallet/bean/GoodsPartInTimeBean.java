package com.evvenix.wallet.bean;

import java.io.Serializable;

/** When a user took part in a round, and how many times. */
public class GoodsPartInTimeBean implements Serializable {
    /**
     * Both values stay text, so parse them before any time or count arithmetic.
     */
    private String raid_time;
    private String raid_num;

    public String getRaid_time() {
        return raid_time;
    }

    public void setRaid_time(String raid_time) {
        this.raid_time = raid_time;
    }

    public String getRaid_num() {
        return raid_num;
    }

    public void setRaid_num(String raid_num) {
        this.raid_num = raid_num;
    }
}
