package com.evvenix.gamebind.lol;

import com.evvenix.bean.BaseBean;

/**
 * A summoner's hidden score and fighting power (Lua method player.hidescore).
 */
public class PlayerHiddenScoreModel extends BaseBean {
    /**
     * Null when the answer carries no data.
     */
    private HiddenScore data;

    public HiddenScore getData() {
        return data;
    }

    public void setData(HiddenScore data) {
        this.data = data;
    }

    /**
     * The score and the fighting power ("zdl"); "0" or empty when unknown.
     */
    public static class HiddenScore implements java.io.Serializable {
        /**
         * Both are text. "0" and empty both mean unknown, so a caller checks for both before
         * showing a value or parsing it.
         */
        private String score;
        private String zdl;

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getZdl() {
            return zdl;
        }

        public void setZdl(String zdl) {
            this.zdl = zdl;
        }
    }
}
