/*
 * Holds the filter choices for a player's records as three lists under DataBean. Areas and modes
 * share the ModeBean id and name pair, while seasons use SeasonBean, whose year plays the id's
 * part. All fields are strings or lists held by reference, null until set.
 */
package game.anzogame.pubg.beans;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * The answer of record.filtertab: the server areas, modes and seasons a player can filter by.
 */
public class PubgFilterTabBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Areas use the same ModeBean type as modes, so the two lists are told apart only by the
         * field that holds them.
         */
        private List<ModeBean> service;
        private List<ModeBean> mode;
        /**
         * An empty list leaves no season to choose, and get(0) on it throws
         * IndexOutOfBoundsException.
         */
        private List<SeasonBean> season;

        public List<ModeBean> getService() {
            return service;
        }

        public void setService(List<ModeBean> service) {
            this.service = service;
        }

        public List<ModeBean> getMode() {
            return mode;
        }

        public void setMode(List<ModeBean> mode) {
            this.mode = mode;
        }

        public List<SeasonBean> getSeason() {
            return season;
        }

        public void setSeason(List<SeasonBean> season) {
            this.season = season;
        }
    }

    /**
     * A server area or a game mode.
     */
    public static class ModeBean {

        private String id;
        private String name;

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
    }

    /**
     * A season; its year is the id the server takes.
     */
    public static class SeasonBean {

        /**
         * Keep it exactly as received; changing its text changes the id sent for the season.
         */
        private String year;
        private String name;

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
