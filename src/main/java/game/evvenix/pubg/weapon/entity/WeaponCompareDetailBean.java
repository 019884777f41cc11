/*
 * Models the comparison response as a BaseBean whose data list holds DataBean entries. Each entry
 * has a name, an avatar URL, five numeric stats, a MeshData carrying the same five stat names, and
 * a HeadshotTableBean damage table. WeaponDao produces this object by parsing the response body
 * with BaseDao.parseJsonObject and passes it to the listener's onSuccess.
 */
package game.evvenix.pubg.weapon.entity;

import com.evvenix.bean.BaseBean;

import java.util.List;

public class WeaponCompareDetailBean extends BaseBean {

    /**
     * The list stays null until it is set or filled by parsing, and getData returns the stored
     * list itself rather than a copy.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Its fire_rate, hit_damage, range, stability and ammo_count are values separate from this
         * DataBean's fields of the same names. Nothing here links them or derives one set from the
         * other.
         */
        private MeshData mesh;
        private String name;
        /**
         * The ammo count is a float rather than an int, as are all five stats here and in
         * MeshData.
         */
        private float ammo_count;
        private String avatar_url;
        private float fire_rate;
        private float hit_damage;
        private float stability;
        private float range;
        private HeadshotTableBean damage_map;

        public MeshData getMesh() {
            return mesh;
        }

        public void setMesh(MeshData mesh) {
            this.mesh = mesh;
        }

        public float getAmmo_count() {
            return ammo_count;
        }

        public void setAmmo_count(float ammo_count) {
            this.ammo_count = ammo_count;
        }

        public float getFire_rate() {
            return fire_rate;
        }

        public void setFire_rate(float fire_rate) {
            this.fire_rate = fire_rate;
        }

        public float getHit_damage() {
            return hit_damage;
        }

        public void setHit_damage(float hit_damage) {
            this.hit_damage = hit_damage;
        }

        public float getRange() {
            return range;
        }

        public void setRange(float range) {
            this.range = range;
        }

        public float getStability() {
            return stability;
        }

        public void setStability(float stability) {
            this.stability = stability;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * This int overload of setStability widens its argument to float, so setStability(3)
         * stores 3.0f, the same as setStability(3f). Calls with a float argument still pick the
         * float overload above.
         */
        public void setStability(int stability) {
            this.stability = stability;
        }

        public HeadshotTableBean getDamage_map() {
            return damage_map;
        }

        public void setDamage_map(HeadshotTableBean damage_map) {
            this.damage_map = damage_map;
        }
    }

    /**
     * Holds a second set of the five DataBean stats under the same names, with plain float getters
     * and setters and no other behavior.
     */
    public static class MeshData {
        private float fire_rate;
        private float hit_damage;
        private float range;
        private float stability;
        private float ammo_count;

        public float getFire_rate() {
            return fire_rate;
        }

        public void setFire_rate(float fire_rate) {
            this.fire_rate = fire_rate;
        }

        public float getHit_damage() {
            return hit_damage;
        }

        public void setHit_damage(float hit_damage) {
            this.hit_damage = hit_damage;
        }

        public float getRange() {
            return range;
        }

        public void setRange(float range) {
            this.range = range;
        }

        public float getStability() {
            return stability;
        }

        public void setStability(float stability) {
            this.stability = stability;
        }

        public float getAmmo_count() {
            return ammo_count;
        }

        public void setAmmo_count(float ammo_count) {
            this.ammo_count = ammo_count;
        }
    }
}
