/*
 * Holds the exchange offers and the user's usable diamond count. Within Entry, fastjson's
 * JSONField maps snake_case keys onto camelCase fields; for example, goods_id goes into id and
 * cny_price into money. The outer fields carry no annotation, so list and user_usable_diamond
 * match the keys through their accessor names.
 */
package com.evvenix.wallet.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/** Answer of the gold-coin exchange list: the offers and the user's diamonds. */
public class GoldSelectEntity implements Serializable {
    /**
     * Stays null when the answer has no list.
     */
    private ArrayList<Entry> list;
    /**
     * A primitive int, so it reads 0 when the key is absent.
     */
    private int user_usable_diamond;

    public ArrayList<Entry> getList() {
        return list;
    }

    public void setList(ArrayList<Entry> list) {
        this.list = list;
    }

    public int getUser_usable_diamond() {
        return user_usable_diamond;
    }

    public void setUser_usable_diamond(int user_usable_diamond) {
        this.user_usable_diamond = user_usable_diamond;
    }

    /** One offer: gold coins for diamonds (or for money, paid through a diamond recharge). */
    public static class Entry implements Serializable {
        /**
         * Renamed to id, so code that looks up an offer by its goods id calls getId.
         */
        @JSONField(name = "goods_id")
        private String id;
        @JSONField(name = "goldcoin_price")
        private int goldcoinPrice;
        @JSONField(name = "diamond_price")
        private int diamondPrice;
        /**
         * No scaling is done here; the value keeps whatever unit cny_price arrives in.
         */
        @JSONField(name = "cny_price")
        private int money;
        /**
         * is_default maps to selected, so the offer marked as default arrives preselected, and
         * setSelected can change the choice afterwards.
         */
        @JSONField(name = "is_default")
        private boolean selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getGoldcoinPrice() {
            return goldcoinPrice;
        }

        public void setGoldcoinPrice(int goldcoinPrice) {
            this.goldcoinPrice = goldcoinPrice;
        }

        public int getDiamondPrice() {
            return diamondPrice;
        }

        public void setDiamondPrice(int diamondPrice) {
            this.diamondPrice = diamondPrice;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
