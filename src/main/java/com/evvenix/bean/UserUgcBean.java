/*
 * Holds the parsed answer for the signed-in user's content counts. The wrapper carries one data
 * object, whose counts arrive as strings, except the favourites-by-kind group, which holds ints.
 * Callers read getData() first and then the nested getters. Every level is Serializable, so the
 * whole tree can be written with Java serialization.
 */
package com.evvenix.bean;

/**
 * The counts of the signed-in user's own content (posts, replies, favourites) and game info.
 */
public class UserUgcBean extends BaseBean {
    /**
     * Null until setData is called, so callers check it before reading any count.
     */
    private UserUgcDataBean data;

    public UserUgcDataBean getData() {
        return data;
    }

    public void setData(UserUgcDataBean data) {
        this.data = data;
    }

    public static class UserUgcDataBean implements java.io.Serializable {
        /**
         * Counts are kept as text, so a caller parses them and must handle null when the field was
         * never set.
         */
        private String user_topic;
        private String user_reply;
        private String user_fav;
        /**
         * May stay null even when the text counts are set, since each level is filled on its own.
         */
        private UserFavGroup user_fav_group;
        private String gameinfo;

        public String getUser_topic() {
            return user_topic;
        }

        public void setUser_topic(String user_topic) {
            this.user_topic = user_topic;
        }

        public String getUser_reply() {
            return user_reply;
        }

        public void setUser_reply(String user_reply) {
            this.user_reply = user_reply;
        }

        public String getUser_fav() {
            return user_fav;
        }

        public void setUser_fav(String user_fav) {
            this.user_fav = user_fav;
        }

        public UserFavGroup getUser_fav_group() {
            return user_fav_group;
        }

        public void setUser_fav_group(UserFavGroup user_fav_group) {
            this.user_fav_group = user_fav_group;
        }

        public String getGameinfo() {
            return gameinfo;
        }

        public void setGameinfo(String gameinfo) {
            this.gameinfo = gameinfo;
        }

        /**
         * The favourites by kind: posts (dynamic), items and matches.
         */
        public static class UserFavGroup implements java.io.Serializable {
            /**
             * Int fields default to 0, so an unset favourite count reads as 0 rather than null,
             * unlike the string counts above.
             */
            private int user_fav_dynamic;
            private int user_fav_item;
            private int user_fav_match;

            public int getUser_fav_dynamic() {
                return user_fav_dynamic;
            }

            public void setUser_fav_dynamic(int user_fav_dynamic) {
                this.user_fav_dynamic = user_fav_dynamic;
            }

            public int getUser_fav_item() {
                return user_fav_item;
            }

            public void setUser_fav_item(int user_fav_item) {
                this.user_fav_item = user_fav_item;
            }

            public int getUser_fav_match() {
                return user_fav_match;
            }

            public void setUser_fav_match(int user_fav_match) {
                this.user_fav_match = user_fav_match;
            }
        }
    }
}
