/*
 * A Serializable coin record row, with an id, creation time, description, game name and count as
 * strings, plus the int flag in_or_ex, each with plain accessors.
 */
package com.evvenix.wallet.bean;

import java.io.Serializable;

/** One income or expense of coins (in_or_ex 1: income). */
public class CoinRecordItemBean implements Serializable {
    private String id;
    private String create_time;
    private String desc;
    private String game_name;
    /**
     * count is kept as text, so sums need parsing first.
     */
    private String count;
    /**
     * Reads 0 when it was never set, so such a row does not count as income, which is the value 1.
     */
    private int in_or_ex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getIn_or_ex() {
        return in_or_ex;
    }

    public void setIn_or_ex(int in_or_ex) {
        this.in_or_ex = in_or_ex;
    }
}
