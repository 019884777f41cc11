/*
 * Holds a player's figures for one chosen server, mode and season. DataBean carries the avatar and
 * rank, a SelectedItemsBean naming the three choices, a MeshBean of radar figures and six lists of
 * ModeDataBean grouped by section. SelectedItemsBean uses the same ModeDataBean type as the
 * section lists. Every getter returns the stored reference and every setter stores its argument
 * unchecked, so any part stays null until set.
 */
package game.anzogame.pubg.beans;

import com.evvenix.bean.BaseBean;
import game.anzogame.pubg.model.ModeDataBean;

import java.util.List;

/**
 * The answer of record.modedetail: a player's figures in one server, mode and season.
 */
public class RecordDetailBean extends BaseBean {

    /**
     * Null until set; every read of the figures goes through it and needs a null check.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String steam_avatar_url;
        /**
         * Text; sorting ranks as strings puts "10" before "9", so parse before comparing.
         */
        private String rank;
        /**
         * States which server, mode and season the figures belong to; null until set, so check it
         * before reading its three parts.
         */
        private SelectedItemsBean selected_items;
        /**
         * May be null as a whole, but its float fields never are: once it exists, any figure that
         * was never set reads as 0.
         */
        private MeshBean mesh;
        /**
         * The six lists from here down share ModeDataBean and are kept apart only by field; each
         * may be null or empty on its own.
         */
        private List<ModeDataBean> tag;
        private List<ModeDataBean> comprehensive_data;
        private List<ModeDataBean> fighting_ability;
        private List<ModeDataBean> survival_ability;
        private List<ModeDataBean> run_ability;
        private List<ModeDataBean> achievement;

        public String getSteam_avatar_url() {
            return steam_avatar_url;
        }

        public void setSteam_avatar_url(String steam_avatar_url) {
            this.steam_avatar_url = steam_avatar_url;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public SelectedItemsBean getSelected_items() {
            return selected_items;
        }

        public void setSelected_items(SelectedItemsBean selected_items) {
            this.selected_items = selected_items;
        }

        public MeshBean getMesh() {
            return mesh;
        }

        public void setMesh(MeshBean mesh) {
            this.mesh = mesh;
        }

        public List<ModeDataBean> getTag() {
            return tag;
        }

        public void setTag(List<ModeDataBean> tag) {
            this.tag = tag;
        }

        public List<ModeDataBean> getComprehensive_data() {
            return comprehensive_data;
        }

        public void setComprehensive_data(List<ModeDataBean> comprehensive_data) {
            this.comprehensive_data = comprehensive_data;
        }

        public List<ModeDataBean> getFighting_ability() {
            return fighting_ability;
        }

        public void setFighting_ability(List<ModeDataBean> fighting_ability) {
            this.fighting_ability = fighting_ability;
        }

        public List<ModeDataBean> getSurvival_ability() {
            return survival_ability;
        }

        public void setSurvival_ability(List<ModeDataBean> survival_ability) {
            this.survival_ability = survival_ability;
        }

        public List<ModeDataBean> getRun_ability() {
            return run_ability;
        }

        public void setRun_ability(List<ModeDataBean> run_ability) {
            this.run_ability = run_ability;
        }

        public List<ModeDataBean> getAchievement() {
            return achievement;
        }

        public void setAchievement(List<ModeDataBean> achievement) {
            this.achievement = achievement;
        }

        /**
         * The radar figures, each with the best value of its axis, and the grade (s, a-, b...).
         */
        public static class MeshBean {

            /**
             * Each figure pairs with its max_ field further down; a float reads 0 when never set,
             * so a figure-to-max ratio with both missing is 0 / 0, which float arithmetic turns
             * into NaN, not an exception.
             */
            private float kda_avg;
            private float move_avg;
            private float kd_avg;
            private float survival_avg;
            private float damage_avg;
            /**
             * Best values per axis: for example, kd_avg 2.4 against max_kd_avg 6.0 gives 2.4 / 6.0
             * = 0.4.
             */
            private float max_kda_avg;
            private float max_move_avg;
            private float max_kd_avg;
            private float max_survival_avg;
            private float max_damage_avg;
            /**
             * The grade as text; compare it with equals, and "a-" and "a" are different strings.
             */
            private String rating_desc;

            public float getKda_avg() {
                return kda_avg;
            }

            /**
             * No range check: a value above its max or below 0 is stored as given.
             */
            public void setKda_avg(float kda_avg) {
                this.kda_avg = kda_avg;
            }

            public float getMove_avg() {
                return move_avg;
            }

            public void setMove_avg(float move_avg) {
                this.move_avg = move_avg;
            }

            public float getKd_avg() {
                return kd_avg;
            }

            public void setKd_avg(float kd_avg) {
                this.kd_avg = kd_avg;
            }

            public float getSurvival_avg() {
                return survival_avg;
            }

            public void setSurvival_avg(float survival_avg) {
                this.survival_avg = survival_avg;
            }

            public float getDamage_avg() {
                return damage_avg;
            }

            public void setDamage_avg(float damage_avg) {
                this.damage_avg = damage_avg;
            }

            public float getMax_kda_avg() {
                return max_kda_avg;
            }

            public void setMax_kda_avg(float max_kda_avg) {
                this.max_kda_avg = max_kda_avg;
            }

            public float getMax_move_avg() {
                return max_move_avg;
            }

            public void setMax_move_avg(float max_move_avg) {
                this.max_move_avg = max_move_avg;
            }

            public float getMax_kd_avg() {
                return max_kd_avg;
            }

            public void setMax_kd_avg(float max_kd_avg) {
                this.max_kd_avg = max_kd_avg;
            }

            public float getMax_survival_avg() {
                return max_survival_avg;
            }

            public void setMax_survival_avg(float max_survival_avg) {
                this.max_survival_avg = max_survival_avg;
            }

            public float getMax_damage_avg() {
                return max_damage_avg;
            }

            public void setMax_damage_avg(float max_damage_avg) {
                this.max_damage_avg = max_damage_avg;
            }

            public String getRating_desc() {
                return rating_desc;
            }

            public void setRating_desc(String rating_desc) {
                this.rating_desc = rating_desc;
            }
        }

        /**
         * The server, mode and season these figures are for.
         */
        public static class SelectedItemsBean {

            /**
             * Each of the three may be null independently, so code that labels the page from them
             * must check each one.
             */
            private ModeDataBean server;
            private ModeDataBean mode;
            private ModeDataBean season;

            public ModeDataBean getServer() {
                return server;
            }

            public void setServer(ModeDataBean server) {
                this.server = server;
            }

            public ModeDataBean getMode() {
                return mode;
            }

            public void setMode(ModeDataBean mode) {
                this.mode = mode;
            }

            public ModeDataBean getSeason() {
                return season;
            }

            public void setSeason(ModeDataBean season) {
                // Stores the reference, so later changes to the passed object show through
                // getSeason.
                this.season = season;
            }
        }
    }
}
