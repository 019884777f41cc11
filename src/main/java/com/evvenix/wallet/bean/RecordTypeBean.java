package com.evvenix.wallet.bean;

import java.io.Serializable;

/** A tab of the coin record: its title and coin type. */
public class RecordTypeBean implements Serializable {
    private String name;
    /**
     * Int, so an absent type reads 0.
     */
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
