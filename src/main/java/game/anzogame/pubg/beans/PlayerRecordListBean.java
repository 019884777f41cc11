/*
 * Holds a player's recent matches: DataBean carries the player's name, avatar and rating, and a
 * list of MatchBean, one per match. Every value is a string or a list held by reference through
 * plain getters and setters, with no sorting, counting or checks. The list order is therefore
 * exactly the order in which the matches were stored.
 */
package game.anzogame.pubg.beans;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * The answer of record.detaillist: a player and his latest matches.
 */
public class PlayerRecordListBean extends BaseBean {

    /**
     * Null until set; any read of the player or his matches needs a null check first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String nickname;
        private String avatar_url;
        /**
         * Stored apart from MatchBean.rating; nothing here keeps this rating and the per-match
         * ratings in step.
         */
        private String rating;
        /**
         * Kept in the order given; no sorting by match_time happens here, and null and empty are
         * separate cases.
         */
        private List<MatchBean> list;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public List<MatchBean> getList() {
            return list;
        }

        public void setList(List<MatchBean> list) {
            this.list = list;
        }

        /**
         * One match: rank, kills, damage, the rating after it and its change, the start in seconds.
         */
        public static class MatchBean {

            /**
             * Text; compare ids with equals, since == on Strings tests identity, not content.
             */
            private String match_id;
            private String mode;
            private String rank;
            private String kill_times;
            private String damage;
            private String rating;
            /**
             * Both ratings are strings, so working back needs both parsed: rating "1520" with
             * change_rating "12" means the rating was 1508 before the match, and Integer.parseInt
             * fails on a value with a decimal point.
             */
            private String change_rating;
            private String match_time;

            public String getMatch_id() {
                return match_id;
            }

            public void setMatch_id(String match_id) {
                this.match_id = match_id;
            }

            public String getMode() {
                return mode;
            }

            public void setMode(String mode) {
                this.mode = mode;
            }

            public String getRank() {
                return rank;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }

            public String getKill_times() {
                return kill_times;
            }

            public void setKill_times(String kill_times) {
                this.kill_times = kill_times;
            }

            public String getDamage() {
                return damage;
            }

            public void setDamage(String damage) {
                this.damage = damage;
            }

            public String getRating() {
                return rating;
            }

            public void setRating(String rating) {
                this.rating = rating;
            }

            public String getChange_rating() {
                return change_rating;
            }

            public void setChange_rating(String change_rating) {
                this.change_rating = change_rating;
            }

            public String getMatch_time() {
                return match_time;
            }

            public void setMatch_time(String match_time) {
                // Stores the start time as text, with no check of its form.
                this.match_time = match_time;
            }
        }
    }
}
