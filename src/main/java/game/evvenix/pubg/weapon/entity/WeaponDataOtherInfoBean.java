/*
 * Bean tree for one weapon's detail. The outer object holds a single DataBean, which holds six
 * text fields, five int figures, a show-stat flag and three lists of nested beans. The accessors
 * are plain get/set pairs whose names keep the fields' underscores, so the property names seen
 * through getters and setters match the field names. Any field the answer lacks keeps its Java
 * default: null for strings and lists, 0 for ints and false for the flag.
 */
package game.evvenix.pubg.weapon.entity;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * The answer of item.weaponinfo: one weapon with its figures, damage tables, attachments and review.
 */
public class WeaponDataOtherInfoBean extends BaseBean {

    /**
     * Null until set; every part of the detail is reached through this one object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String name;
        private String summary;
        private String avatar_url;
        private String advantages;
        private String disadvantages;
        private String skills;
        /**
         * Defaults to false when absent. It is only stored and returned here; nothing in this bean
         * acts on it.
         */
        private boolean is_show_stat;
        /**
         * The five int figures default to 0, so a figure of 0 cannot be told apart from one the
         * answer left out.
         */
        private int hit_damage;
        private int range;
        private int stability;
        private int fire_rate;
        private int ammo_count;
        /**
         * Read by WeapDataOtherInfoView.setAttributes, which renders one row per entry and shows
         * nothing when this list is null.
         */
        private List<AttributesBean> attributes;
        private List<HeadshotTableBean> damage_map;
        private List<AttachmentDetail> best_attachments;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        /**
         * getAvatar_url and setAvatar_url yield the property name avatar_url: the get or set
         * prefix is stripped and the first letter lowered, so Avatar_url becomes avatar_url.
         */
        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getAdvantages() {
            return advantages;
        }

        public void setAdvantages(String advantages) {
            this.advantages = advantages;
        }

        public String getDisadvantages() {
            return disadvantages;
        }

        public void setDisadvantages(String disadvantages) {
            this.disadvantages = disadvantages;
        }

        public String getSkills() {
            return skills;
        }

        public void setSkills(String skills) {
            this.skills = skills;
        }

        /**
         * The name follows the boolean getter pattern of is plus the capitalised field name.
         * Stripping is and lowering Is_show_stat gives the property is_show_stat.
         */
        public boolean isIs_show_stat() {
            return is_show_stat;
        }

        public void setIs_show_stat(boolean is_show_stat) {
            this.is_show_stat = is_show_stat;
        }

        public int getHit_damage() {
            return hit_damage;
        }

        public void setHit_damage(int hit_damage) {
            this.hit_damage = hit_damage;
        }

        public int getRange() {
            return range;
        }

        public void setRange(int range) {
            this.range = range;
        }

        public int getStability() {
            return stability;
        }

        public void setStability(int stability) {
            this.stability = stability;
        }

        public int getFire_rate() {
            return fire_rate;
        }

        public void setFire_rate(int fire_rate) {
            this.fire_rate = fire_rate;
        }

        public int getAmmo_count() {
            return ammo_count;
        }

        public void setAmmo_count(int ammo_count) {
            this.ammo_count = ammo_count;
        }

        public List<AttributesBean> getAttributes() {
            return attributes;
        }

        public void setAttributes(List<AttributesBean> attributes) {
            this.attributes = attributes;
        }

        public List<HeadshotTableBean> getDamage_map() {
            return damage_map;
        }

        public void setDamage_map(List<HeadshotTableBean> damage_map) {
            this.damage_map = damage_map;
        }

        public List<AttachmentDetail> getBest_attachments() {
            return best_attachments;
        }

        public void setBest_attachments(List<AttachmentDetail> best_attachments) {
            this.best_attachments = best_attachments;
        }

        /**
         * A named figure of the weapon (ammo, mode of fire...).
         */
        public static class AttributesBean {

            /**
             * In WeapDataOtherInfoView, name goes to the row's name view and value to its value
             * view, each passed to setText exactly as stored.
             */
            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        /**
         * A recommended attachment.
         */
        public static class AttachmentDetail {

            /**
             * utility is kept separate from summary. All four fields are plain strings, and no
             * format is enforced here.
             */
            private String name;
            private String avatar_url;
            private String summary;
            private String utility;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public void setAvatar_url(String avatar_url) {
                this.avatar_url = avatar_url;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            public String getUtility() {
                return utility;
            }

            public void setUtility(String utility) {
                this.utility = utility;
            }
        }
    }
}
