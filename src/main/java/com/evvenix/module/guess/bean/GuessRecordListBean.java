/*
 * Models a bet-record answer as a three-level tree: the answer's data lists groups, each group
 * lists its records, and each record holds the one option that was bet on. The nested types are
 * Serializable, so they can be passed as serialized extras. The lists stay null until a setter
 * fills them, so readers need a null check before iterating any level.
 */
package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/** Answer of my bet records, by group. */
public class GuessRecordListBean extends BaseBean {
    private List<RecoredDetailBean> data;

    public List<RecoredDetailBean> getData() {
        return data;
    }

    public void setData(List<RecoredDetailBean> data) {
        this.data = data;
    }

    /**
     * One group of records; name, relate_type and sort are kept as given, and nothing here orders
     * the groups by sort, so any ordering is up to the reader.
     */
    public static class RecoredDetailBean implements Serializable {
        private String name;
        private int relate_type;
        private int sort;
        private List<RecordListBean> record_list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRelate_type() {
            return relate_type;
        }

        public void setRelate_type(int relate_type) {
            this.relate_type = relate_type;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public List<RecordListBean> getRecord_list() {
            return record_list;
        }

        public void setRecord_list(List<RecordListBean> record_list) {
            this.record_list = record_list;
        }

        /**
         * One record of a group; result_status is a String while result_score is an int, so a
         * missing score reads as 0 rather than null.
         */
        public static class RecordListBean implements Serializable {
            private String name;
            private String result_status;
            private int result_score;
            /**
             * Holds the single option this record bet on; it stays null until set.
             */
            private BetOptionBean bet_option;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getResult_status() {
                return result_status;
            }

            public void setResult_status(String result_status) {
                this.result_status = result_status;
            }

            public int getResult_score() {
                return result_score;
            }

            public void setResult_score(int result_score) {
                this.result_score = result_score;
            }

            public BetOptionBean getBet_option() {
                return bet_option;
            }

            public void setBet_option(BetOptionBean bet_option) {
                this.bet_option = bet_option;
            }

            /**
             * The option that was bet on; rate stays a String while bet_score is an int and
             * create_time a long, so missing numbers read as 0 and rate needs parsing before any
             * arithmetic.
             */
            public static class BetOptionBean implements Serializable {
                private String name;
                private String rate;
                private int bet_score;
                private long create_time;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getRate() {
                    return rate;
                }

                public void setRate(String rate) {
                    this.rate = rate;
                }

                public int getBet_score() {
                    return bet_score;
                }

                public void setBet_score(int bet_score) {
                    this.bet_score = bet_score;
                }

                public long getCreate_time() {
                    return create_time;
                }

                public void setCreate_time(long create_time) {
                    this.create_time = create_time;
                }
            }
        }
    }
}
