/*
 * Holds one search answer as a list of SearchUser rows, each a flat set of string fields with
 * plain getters and setters and no checks or conversions.
 */
package com.evvenix.module.sns.gamebind.lol;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * The answer of the Lua api search.user: the summoners found by name in an area (tier and queue
 * 255 = unranked, else indexes of LolTierUtil's tables).
 */
public class SearchUserModel extends BaseBean {
    /**
     * Null until set, with no empty default, so readers check for null before iterating.
     */
    private ArrayList<SearchUser> data;

    public ArrayList<SearchUser> getData() {
        return data;
    }

    public void setData(ArrayList<SearchUser> data) {
        this.data = data;
    }

    /**
     * Every field, including numeric ones such as level, tier, queue and win_point, is a String
     * that starts null, so callers parse and null-check before comparing or computing.
     */
    public static class SearchUser {
        private String uid;
        private String area;
        private String level;
        private String icon_url;
        private String tier;
        private String queue;
        private String win_point;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getTier() {
            return tier;
        }

        public void setTier(String tier) {
            this.tier = tier;
        }

        public String getQueue() {
            return queue;
        }

        public void setQueue(String queue) {
            this.queue = queue;
        }

        public String getWin_point() {
            return win_point;
        }

        public void setWin_point(String win_point) {
            this.win_point = win_point;
        }
    }
}
