/*
 * Adds to the base answer the list of VIP offers; every value in an offer, counts and prices too,
 * arrives as a String and stays unparsed here.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The VIP goods on sale.
 */
public class VipGoodsBean extends BaseBean {
    private List<VipGoodsDetailBean> data;

    public List<VipGoodsDetailBean> getData() {
        return data;
    }

    public void setData(List<VipGoodsDetailBean> data) {
        this.data = data;
    }

    /**
     * One offer: name, months, price in yuan and the bonus that comes with it.
     */
    public static class VipGoodsDetailBean implements java.io.Serializable {
        private String id;
        private String name;
        /**
         * Months as text, so "3" must be parsed before any date sum.
         */
        private String duration;
        /**
         * A price such as "12.5" makes Integer.parseInt throw, so parse it with Double.parseDouble
         * or BigDecimal; BigDecimal avoids the rounding a double gives to amounts like "0.1".
         */
        private String rmb;
        /**
         * A count as text; null when the offer has no bonus key.
         */
        private String bonus_num;
        private String bonus_type;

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

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getRmb() {
            return rmb;
        }

        public void setRmb(String rmb) {
            this.rmb = rmb;
        }

        public String getBonus_num() {
            return bonus_num;
        }

        public void setBonus_num(String bonus_num) {
            this.bonus_num = bonus_num;
        }

        public String getBonus_type() {
            return bonus_type;
        }

        public void setBonus_type(String bonus_type) {
            this.bonus_type = bonus_type;
        }
    }
}
