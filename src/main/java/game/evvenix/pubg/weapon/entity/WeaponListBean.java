/*
 * Bean for the weapon list: data is a list of weapons, each with an id, a name, a picture URL and
 * four int figures. An entry has the same first four figures as WeaponDataOtherInfoBean.DataBean,
 * but no ammo count, text fields or nested lists.
 */
package game.evvenix.pubg.weapon.entity;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * The answer of item.weaponlist: the weapons of a category ("all" for every one).
 */
public class WeaponListBean extends BaseBean {

    /**
     * Null when the answer has no data, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A weapon with the four figures the list shows and sorts by.
     */
    public static class DataBean {

        private String id;
        private String name;
        private String avatar_url;
        /**
         * All four ints default to 0 when the answer omits them, so in any ordering on a figure an
         * entry missing it compares as 0.
         */
        private int hit_damage;
        private int range;
        private int stability;
        private int fire_rate;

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

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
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
    }
}
