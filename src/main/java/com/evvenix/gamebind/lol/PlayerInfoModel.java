/*
 * Holds the answer of player.info as a BaseBean whose data is a single PlayerInfo. All of its
 * fields are strings, so tier and queue must be parsed before they can index arrays such as those
 * in LolTierUtil.
 */
package com.evvenix.gamebind.lol;

import com.evvenix.bean.BaseBean;

/**
 * A summoner's profile (Lua method player.info).
 */
public class PlayerInfoModel extends BaseBean {
    /**
     * Null until setData is called.
     */
    private PlayerInfo data;

    public PlayerInfo getData() {
        return data;
    }

    public void setData(PlayerInfo data) {
        this.data = data;
    }

    /**
     * Name, server area id, level, icon, tier and division (255: unranked) and the win points.
     */
    public static class PlayerInfo implements java.io.Serializable {
        private String name;
        private String area;
        private String level;
        private String icon_url;
        /**
         * Tier as text; unranked arrives as 255, while LolTierUtil keeps unranked at index 7, so
         * 255 must be mapped rather than used as an index.
         */
        private String tier;
        /**
         * Division as text; LolTierUtil.queueList has five entries, "I" to "V".
         */
        private String queue;
        private String win_point;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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
