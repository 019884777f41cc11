/*
 * The answer for one guess group, wrapped under data: the group's name and related_type plus its
 * guesses. The guesses reuse the guess-list row type.
 */
package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/** Answer of a match's guess group. */
public class GuessGroupInfoBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String name;
        private int related_type;
        private List<BetListBean> bet_list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRelated_type() {
            return related_type;
        }

        public void setRelated_type(int related_type) {
            this.related_type = related_type;
        }

        public List<BetListBean> getBet_list() {
            return bet_list;
        }

        public void setBet_list(List<BetListBean> bet_list) {
            this.bet_list = bet_list;
        }

        /**
         * An empty subclass that takes every field of GuessListBean.GuessDetailBean.BetListBean.
         * Java generics still make List<DataBean.BetListBean> a separate type from a list of the
         * parent class, so such a list cannot be passed where List of the parent is expected
         * without copying or a wildcard.
         */
        public static class BetListBean extends GuessListBean.GuessDetailBean.BetListBean {
        }
    }
}
