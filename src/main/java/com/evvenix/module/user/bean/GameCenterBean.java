package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * The game the user last played or downloaded in the game centre (the Me tab's game row).
 */
public class GameCenterBean extends BaseBean {
    /**
     * The answer nests data twice: getData().getData() is the game. Either level may be null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The game-centre answer's data.
     */
    public static class DataBean implements java.io.Serializable {
        private GameDetailBean data;

        public GameDetailBean getData() {
            return data;
        }

        public void setData(GameDetailBean data) {
            this.data = data;
        }

        /**
         * The game: its icon, and type "1" when last played (else last downloaded).
         */
        public static class GameDetailBean implements java.io.Serializable {
            private String game_icon;
            /**
             * Text, compared with "1"; any other value, null included, means last downloaded.
             */
            private String type;

            public String getGame_icon() {
                return game_icon;
            }

            public void setGame_icon(String game_icon) {
                this.game_icon = game_icon;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
