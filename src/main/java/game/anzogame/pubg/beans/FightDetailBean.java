/*
 * Wraps one match's answer in a single DataBean under data, with a getter and setter pair for
 * every field. No field is computed, converted or checked, so what a getter returns is exactly
 * what was stored. Every figure, counts and distances included, is kept as a String, so totals or
 * comparisons need parsing first. A null or non-numeric string has to be handled by whoever reads
 * it.
 */
package game.anzogame.pubg.beans;

import com.evvenix.bean.BaseBean;

/**
 * The answer of record.detailinfo: one match of one player.
 */
public class FightDetailBean extends BaseBean {

    /**
     * Null until set; any read that goes through getData needs a null check before it reaches the
     * match fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One player's figures in one match; times in seconds, distances in metres.
     */
    public static class DataBean {

        private String nickname;
        private String avatar_url;
        private String match_time;
        private String mode;
        private String server_area;
        private String win_word;
        /**
         * Kept as text, so sorting ranks as strings compares character by character and puts "10"
         * before "9"; parse before comparing.
         */
        private String rank;
        private String kill_times;
        /**
         * In seconds as text: "1530" parses to 1530, which is 25 minutes 30 seconds (1530 / 60 =
         * 25, 1530 % 60 = 30).
         */
        private String survived_time;
        private String damage;
        private String headshot_times;
        /**
         * In metres as text, so "2350" is 2.35 km once parsed; this class stores it apart from
         * walk_distance and ride_distance and keeps no sum between them in step.
         */
        private String move_distance;
        private String assists_times;
        private String heal_times;
        private String stunned;
        private String walk_distance;
        private String ride_distance;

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

        public String getMatch_time() {
            return match_time;
        }

        public void setMatch_time(String match_time) {
            this.match_time = match_time;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getServer_area() {
            return server_area;
        }

        public void setServer_area(String server_area) {
            this.server_area = server_area;
        }

        public String getWin_word() {
            return win_word;
        }

        public void setWin_word(String win_word) {
            this.win_word = win_word;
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

        public String getSurvived_time() {
            return survived_time;
        }

        /**
         * Takes the seconds as text with no check that they are numeric or non-negative.
         */
        public void setSurvived_time(String survived_time) {
            this.survived_time = survived_time;
        }

        public String getDamage() {
            return damage;
        }

        public void setDamage(String damage) {
            this.damage = damage;
        }

        public String getHeadshot_times() {
            return headshot_times;
        }

        public void setHeadshot_times(String headshot_times) {
            this.headshot_times = headshot_times;
        }

        public String getMove_distance() {
            return move_distance;
        }

        public void setMove_distance(String move_distance) {
            this.move_distance = move_distance;
        }

        public String getAssists_times() {
            return assists_times;
        }

        public void setAssists_times(String assists_times) {
            this.assists_times = assists_times;
        }

        public String getHeal_times() {
            return heal_times;
        }

        public void setHeal_times(String heal_times) {
            this.heal_times = heal_times;
        }

        public String getStunned() {
            return stunned;
        }

        public void setStunned(String stunned) {
            this.stunned = stunned;
        }

        public String getWalk_distance() {
            return walk_distance;
        }

        public void setWalk_distance(String walk_distance) {
            this.walk_distance = walk_distance;
        }

        public String getRide_distance() {
            return ride_distance;
        }

        public void setRide_distance(String ride_distance) {
            // Like every setter here, stores the reference as given, null included.
            this.ride_distance = ride_distance;
        }
    }
}
