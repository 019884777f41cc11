/*
 * Holds one match's kill answer as a DataBean with the match header fields, a list of KillerBean
 * for the player's kills and one KillerBean for his own knockout. The same KillerBean type
 * describes both sides: in kill its kill_name is the victim, in killed it is the player who
 * knocked him out. Readers have to handle a null killed, and a null or empty kill list, as
 * separate cases.
 */
package game.anzogame.pubg.beans;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * The answer of record.killinfo: the kills of one player in one match.
 */
public class KillInfoBean extends BaseBean {

    /**
     * Null until set; check it before reading the header or the kills.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * kill lists the players this player knocked out, killed the one who knocked him out (or null).
     */
    public static class DataBean {

        private String nickname;
        private String avatar_url;
        private String match_time;
        private String mode;
        private String server_area;
        private String win_word;
        /**
         * Null and empty differ: an empty list is a match with no kills, while null means nothing
         * was stored, and iterating it throws NullPointerException.
         */
        private List<KillerBean> kill;
        /**
         * Reading its fields without a null test throws NullPointerException whenever no knockout
         * was stored.
         */
        private KillerBean killed;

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

        public List<KillerBean> getKill() {
            return kill;
        }

        public void setKill(List<KillerBean> kill) {
            this.kill = kill;
        }

        public KillerBean getKilled() {
            return killed;
        }

        public void setKilled(KillerBean killed) {
            this.killed = killed;
        }
    }

    /**
     * One kill: seconds into the match, the other player, weapon, distance and his final rank.
     */
    public static class KillerBean {

        /**
         * A long that reads 0 when absent; 754 is 12 minutes 34 seconds into the match (754 / 60 =
         * 12, 754 % 60 = 34).
         */
        private long time;
        private String kill_name;
        private String kill_arms;
        /**
         * Text, so parse before comparing distances: as strings "95" sorts after "120", because
         * '9' is greater than '1'.
         */
        private String kill_distance;
        private String rank;

        public long getTime() {
            return time;
        }

        /**
         * No check: a negative value, or one longer than the match, is stored as given.
         */
        public void setTime(long time) {
            this.time = time;
        }

        public String getKill_name() {
            return kill_name;
        }

        public void setKill_name(String kill_name) {
            this.kill_name = kill_name;
        }

        public String getKill_arms() {
            return kill_arms;
        }

        public void setKill_arms(String kill_arms) {
            this.kill_arms = kill_arms;
        }

        public String getKill_distance() {
            return kill_distance;
        }

        public void setKill_distance(String kill_distance) {
            this.kill_distance = kill_distance;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            // Stores the rank as text, with no check that it is a number.
            this.rank = rank;
        }
    }
}
