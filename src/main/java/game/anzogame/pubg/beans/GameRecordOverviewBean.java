/*
 * Holds a player's overview answer as nested holders: DataBean carries the avatar, the update time
 * and two lists of ServerBean, and each ServerBean may carry a list of ModeBean figures. One
 * ServerBean type serves both lists, so which of its fields are filled depends on the list it came
 * from. Reaching a figure means going from data to server, then to an area, then to its modes, and
 * each step can be null or empty.
 */
package game.anzogame.pubg.beans;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * The answer of record.overview: a player's season figures by server and mode.
 */
public class GameRecordOverviewBean extends BaseBean {

    /**
     * Null until set; check it before reading any area or mode.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * server_list names every area the player has played on (the tabs); server holds the asked one.
     */
    public static class DataBean {

        private String steam_avatar_url;
        private String update_time;
        /**
         * Entries here carry only id and name with a null mode list, so an area's figures have to
         * come from server, not from this list.
         */
        private List<ServerBean> server_list;
        /**
         * Though it holds the asked area, it is a list: get(0) on an empty one throws
         * IndexOutOfBoundsException, so check its size before taking the first element.
         */
        private List<ServerBean> server;

        public String getSteam_avatar_url() {
            return steam_avatar_url;
        }

        public void setSteam_avatar_url(String steam_avatar_url) {
            this.steam_avatar_url = steam_avatar_url;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public List<ServerBean> getServer_list() {
            return server_list;
        }

        public void setServer_list(List<ServerBean> server_list) {
            this.server_list = server_list;
        }

        public List<ServerBean> getServer() {
            return server;
        }

        public void setServer(List<ServerBean> server) {
            this.server = server;
        }

        /**
         * A server area: in server_list only id and name, in server also its modes.
         */
        public static class ServerBean {

            /**
             * Kept as text; compare ids with equals, since == on two Strings tests identity, not
             * content.
             */
            private String id;
            private String name;
            /**
             * Null for entries of server_list; for entries of server, one element per game mode.
             */
            private List<ModeBean> mode;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ModeBean> getMode() {
                return mode;
            }

            public void setMode(List<ModeBean> mode) {
                this.mode = mode;
            }

            /**
             * A game mode's season figures; mode_num is the number of players in a team.
             */
            public static class ModeBean {

                private String mode_id;
                private String name;
                /**
                 * The only int figure, so it reads 0 when absent; 4 means teams of four, and 0
                 * marks a missing value rather than a real team size.
                 */
                private int mode_num;
                /**
                 * Counts and rates from here down are strings as received. For example, parsing
                 * game_num "60" and win_num "3" gives 3 / 60 = 0.05, but this class neither
                 * computes that nor checks it against win_rate.
                 */
                private String game_num;
                private String win_num;
                private String ten_num;
                private String kill_avg;
                private String rating;
                private String win_rate;
                private String ten_rate;
                private String damage_avg;
                private String rating_rank;

                public String getMode_id() {
                    return mode_id;
                }

                public void setMode_id(String mode_id) {
                    this.mode_id = mode_id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getMode_num() {
                    return mode_num;
                }

                /**
                 * No range check: any int, 0 or negative included, is stored.
                 */
                public void setMode_num(int mode_num) {
                    this.mode_num = mode_num;
                }

                public String getGame_num() {
                    return game_num;
                }

                public void setGame_num(String game_num) {
                    this.game_num = game_num;
                }

                public String getWin_num() {
                    return win_num;
                }

                public void setWin_num(String win_num) {
                    this.win_num = win_num;
                }

                public String getTen_num() {
                    return ten_num;
                }

                public void setTen_num(String ten_num) {
                    this.ten_num = ten_num;
                }

                public String getKill_avg() {
                    return kill_avg;
                }

                public void setKill_avg(String kill_avg) {
                    this.kill_avg = kill_avg;
                }

                public String getRating() {
                    return rating;
                }

                public void setRating(String rating) {
                    this.rating = rating;
                }

                public String getWin_rate() {
                    return win_rate;
                }

                public void setWin_rate(String win_rate) {
                    this.win_rate = win_rate;
                }

                public String getTen_rate() {
                    return ten_rate;
                }

                public void setTen_rate(String ten_rate) {
                    this.ten_rate = ten_rate;
                }

                public String getDamage_avg() {
                    return damage_avg;
                }

                public void setDamage_avg(String damage_avg) {
                    this.damage_avg = damage_avg;
                }

                public String getRating_rank() {
                    return rating_rank;
                }

                public void setRating_rank(String rating_rank) {
                    // Stores the text as given, with no check of its form.
                    this.rating_rank = rating_rank;
                }
            }
        }
    }
}
