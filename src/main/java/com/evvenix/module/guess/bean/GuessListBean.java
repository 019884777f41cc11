/*
 * The guess list answer in three nested levels. data is a list of GuessDetailBean groups, each
 * group has a bet_list of BetListBean guesses, and each guess has a list of OptionsBean options.
 * DefineGuessListBean repeats the group fields and holds one BetListBean per row, and
 * GuessGroupInfoBean subclasses BetListBean for a single group. Unlike BetInfoBean, statuses,
 * times and counts here are ints or longs rather than strings. Every class is Serializable, so a
 * group or a guess can be put into a Bundle.
 */
package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/** Answer of the guess list: groups (a match or a topic) with their guesses. */
public class GuessListBean extends BaseBean {
    /**
     * A list of groups rather than a single object. If the answer has no data the field stays
     * null, Java's default, so check it before iterating.
     */
    private List<GuessDetailBean> data;

    public List<GuessDetailBean> getData() {
        return data;
    }

    public void setData(List<GuessDetailBean> data) {
        this.data = data;
    }

    public static class GuessDetailBean implements Serializable {
        private String bet_group_id;
        private String name;
        private int related_type;
        /**
         * end_time is an int, the same type DefineGuessListBean uses, while a guess's
         * bet_left_time below is a long.
         */
        private int end_time;
        private int sort;
        /**
         * A group's guesses in the order received; this class does not sort them by sort or by
         * status.
         */
        private List<BetListBean> bet_list;

        public String getBet_group_id() {
            return bet_group_id;
        }

        public void setBet_group_id(String bet_group_id) {
            this.bet_group_id = bet_group_id;
        }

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

        public int getEnd_time() {
            return end_time;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public List<BetListBean> getBet_list() {
            return bet_list;
        }

        public void setBet_list(List<BetListBean> bet_list) {
            this.bet_list = bet_list;
        }

        /** One guess of a group (status 0 open, 1 closed, 2 settled). */
        public static class BetListBean implements Serializable {
            private String bet_info_id;
            private String title;
            /**
             * An int status, unlike BetInfoMasterBean's string status and bet_status, so the two
             * cannot be compared directly.
             */
            private int status;
            private int rate_type;
            /**
             * A long, wider than the group's int end_time. Narrowing it to int where row fields
             * are copied would wrap any value above 2147483647.
             */
            private long bet_left_time;
            private int bet_score_default;
            /**
             * A raw List, so this class fixes no element type. Readers cast each entry, and
             * GuessBetDataBean.scoreOptions uses the same raw type.
             */
            private List bet_score_options;
            private int bet_user_count;
            private String declare;
            private String declare_name;
            /**
             * The options for this guess, each with its own id, odds and win flag. A null list
             * means the answer carried none.
             */
            private List<OptionsBean> options;

            public String getBet_info_id() {
                return bet_info_id;
            }

            public void setBet_info_id(String bet_info_id) {
                this.bet_info_id = bet_info_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getRate_type() {
                return rate_type;
            }

            public void setRate_type(int rate_type) {
                this.rate_type = rate_type;
            }

            public long getBet_left_time() {
                return bet_left_time;
            }

            public void setBet_left_time(long bet_left_time) {
                this.bet_left_time = bet_left_time;
            }

            public int getBet_score_default() {
                return bet_score_default;
            }

            public void setBet_score_default(int bet_score_default) {
                this.bet_score_default = bet_score_default;
            }

            public List getBet_score_options() {
                return bet_score_options;
            }

            public void setBet_score_options(List bet_score_options) {
                this.bet_score_options = bet_score_options;
            }

            public int getBet_user_count() {
                return bet_user_count;
            }

            public void setBet_user_count(int bet_user_count) {
                this.bet_user_count = bet_user_count;
            }

            public String getDeclare() {
                return declare;
            }

            public void setDeclare(String declare) {
                this.declare = declare;
            }

            public String getDeclare_name() {
                return declare_name;
            }

            public void setDeclare_name(String declare_name) {
                this.declare_name = declare_name;
            }

            public List<OptionsBean> getOptions() {
                return options;
            }

            public void setOptions(List<OptionsBean> options) {
                this.options = options;
            }

            public static class OptionsBean implements Serializable {
                private String bet_option_id;
                private String name;
                /**
                 * Odds are a string, as in BetInfoBean.BetOptionBean; parse them before working
                 * out any payout from a stake.
                 */
                private String rate;
                /**
                 * An int here but a string in BetInfoBean.BetOptionBean, so a 0 or 1 check has to
                 * be written differently for each.
                 */
                private int is_win;

                public String getBet_option_id() {
                    return bet_option_id;
                }

                public void setBet_option_id(String bet_option_id) {
                    this.bet_option_id = bet_option_id;
                }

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

                public int getIs_win() {
                    return is_win;
                }

                public void setIs_win(int is_win) {
                    this.is_win = is_win;
                }
            }
        }
    }
}
