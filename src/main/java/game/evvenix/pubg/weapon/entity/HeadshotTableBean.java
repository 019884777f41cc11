/*
 * Plain data holder for a named damage table split into head and body rows. Each row carries a
 * label, an integer hit count and a damage value kept as text. It is reached as the damage_map of
 * WeaponCompareDetailBean.DataBean, which WeaponDao fills from a parsed JSON response.
 */
package game.evvenix.pubg.weapon.entity;

import java.util.List;

public class HeadshotTableBean {

    private String name;
    /**
     * Rows for head hits. head_damage and body_damage are separate lists, and nothing here keeps
     * them the same length or matches their rows.
     */
    private List<TableLineBean> head_damage;
    private List<TableLineBean> body_damage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TableLineBean> getHead_damage() {
        return head_damage;
    }

    public void setHead_damage(List<TableLineBean> head_damage) {
        this.head_damage = head_damage;
    }

    public List<TableLineBean> getBody_damage() {
        return body_damage;
    }

    public void setBody_damage(List<TableLineBean> body_damage) {
        this.body_damage = body_damage;
    }

    public static class TableLineBean {

        private String name;
        private int hit_count;
        private String damage;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getHit_count() {
            return hit_count;
        }

        public void setHit_count(int hit_count) {
            this.hit_count = hit_count;
        }

        public String getDamage() {
            return damage;
        }

        public void setDamage(String damage) {
            this.damage = damage;
        }
    }
}
