package com.evvenix.module.guess.bean;

import java.io.Serializable;

/** The user's coins: "a" (gold coins) and "b" (the guess beans). */
public class CurrencyInfoDetailBean implements Serializable {
    /**
     * Counts are Strings as sent. Parse them before any sum, and expect null when one is missing.
     */
    private String a_coins;
    private String b_coins;

    public String getA_coins() {
        return a_coins;
    }

    public void setA_coins(String a_coins) {
        this.a_coins = a_coins;
    }

    public String getB_coins() {
        return b_coins;
    }

    public void setB_coins(String b_coins) {
        this.b_coins = b_coins;
    }
}
