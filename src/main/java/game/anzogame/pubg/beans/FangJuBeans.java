/*
 * Holds an item catalogue answer as a two-level tree: a list of DataBean sub-categories, each
 * owning a list of ItemsBean items. Every class is a plain holder whose getters return the stored
 * reference and whose setters store the given one without checks or copies. A list read from
 * getData can therefore be changed in place, and every later reader sees the change. Lists and
 * strings stay null until set, and type stays 0.
 */
package game.anzogame.pubg.beans;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * The equipment catalogue (item.equipments, item.attachments, item.consumables, item.vehicles,
 * item.cosmetics): items grouped by sub-category.
 */
public class FangJuBeans extends BaseBean {

    /**
     * Null until setData is called, and null differs from an empty list, so code that walks the
     * sub-categories must test for null before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One sub-category and its items.
     */
    public static class DataBean {

        private String sub_category_name;
        /**
         * Holds server items and any inserted title rows alike, told apart only by ItemsBean.type,
         * so code that counts real items has to skip the rows whose type is 1.
         */
        private List<ItemsBean> items;

        public String getSub_category_name() {
            return sub_category_name;
        }

        public void setSub_category_name(String sub_category_name) {
            this.sub_category_name = sub_category_name;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * One item of a sub-category; type 1 marks the title rows the screens insert (server items carry 0).
         */
        public static class ItemsBean {

            /**
             * An int, so it reads 0 when never set; an item that lacks the value is therefore
             * treated as an ordinary item, never as a title row.
             */
            private int type;
            private String name;
            private String short_name;
            private String avatar_url;
            private String summary;
            private String utility;
            /**
             * All descriptive figures from here down, weight included, are strings; a value such
             * as a weight must be parsed before any arithmetic, and Integer.parseInt or
             * Float.parseFloat throws NumberFormatException on text that is not a number.
             */
            private String attachable_weapons;
            private String performance;
            private String capacity;
            private String damage_reduction;
            private String durability;
            private String weight;

            public int getType() {
                return type;
            }

            /**
             * No range check: any int is stored, and only the value 1 has the title-row meaning
             * given above.
             */
            public void setType(int type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getShort_name() {
                return short_name;
            }

            public void setShort_name(String short_name) {
                this.short_name = short_name;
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

            public String getAttachable_weapons() {
                return attachable_weapons;
            }

            public void setAttachable_weapons(String attachable_weapons) {
                this.attachable_weapons = attachable_weapons;
            }

            public String getPerformance() {
                return performance;
            }

            public void setPerformance(String performance) {
                this.performance = performance;
            }

            public String getCapacity() {
                return capacity;
            }

            public void setCapacity(String capacity) {
                this.capacity = capacity;
            }

            public String getDamage_reduction() {
                return damage_reduction;
            }

            public void setDamage_reduction(String damage_reduction) {
                this.damage_reduction = damage_reduction;
            }

            public String getDurability() {
                return durability;
            }

            public void setDurability(String durability) {
                this.durability = durability;
            }

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }
        }
    }
}
