package com.evvenix.wallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** Answer of the gold-coin exchange list: the offers and the user's diamonds. */
public class GoldSelectEntity implements Serializable {
    private ArrayList<Entry> list;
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
        private String id;
        private int goldcoinPrice;
        private int diamondPrice;
        private int money;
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
