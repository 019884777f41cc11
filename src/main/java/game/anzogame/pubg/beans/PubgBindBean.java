package game.anzogame.pubg.beans;

import com.evvenix.bean.BaseBean;

/**
 * The answer of player.bind (bind or unbind) and of player.boundname.
 */
public class PubgBindBean extends BaseBean {

    /**
     * Null when the answer had no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * is_success answers player.bind; pubg_name is the bound game name (empty when none).
     */
    public static class DataBean {

        /**
         * Defaults to false when absent, so on a player.boundname answer this reads false. Use
         * pubg_name there instead.
         */
        private boolean is_success;
        /**
         * May be null as well as empty, so test both.
         */
        private String pubg_name;

        public boolean isIs_success() {
            return is_success;
        }

        public void setIs_success(boolean is_success) {
            this.is_success = is_success;
        }

        public String getPubg_name() {
            return pubg_name;
        }

        public void setPubg_name(String pubg_name) {
            this.pubg_name = pubg_name;
        }
    }
}
