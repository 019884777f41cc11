/*
 * Wraps one match detail in a data object that inherits the match fields of
 * MatchListBean.MatchScheduleListItemBean.Matchbean and adds a list of video tabs and a guess
 * group. Callers read the inherited match fields and these two extras from the same object.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.guess.bean.GuessGroupInfoBean;
import com.evvenix.module.sns.match.MatchListBean;

import java.util.ArrayList;

/**
 * The answer of competition.match: one match (as the schedule shows it: competition, teams,
 * status, start), the video sources (each a topic) it offers and its guesses (guess).
 */
public class MatchDetailBean extends BaseBean {
    private MatchDetailDataBean data;

    public MatchDetailDataBean getData() {
        return data;
    }

    public void setData(MatchDetailDataBean data) {
        this.data = data;
    }

    /**
     * The parent is the Matchbean imported from the match package, not the nested Matchbean of
     * MatchScheduleListBean in this package.
     */
    public static class MatchDetailDataBean extends MatchListBean.MatchScheduleListItemBean.Matchbean {
        /**
         * Starts empty, so a match with no video tabs yields an empty list; guess below has no
         * initializer and stays null until set.
         */
        private ArrayList<VideoUrlBean> video_urls = new ArrayList<>();
        private GuessGroupInfoBean.DataBean guess;

        public GuessGroupInfoBean.DataBean getGuess() {
            return guess;
        }

        public void setGuess(GuessGroupInfoBean.DataBean guess) {
            this.guess = guess;
        }

        public ArrayList<VideoUrlBean> getVideo_urls() {
            return video_urls;
        }

        public void setVideo_urls(ArrayList<VideoUrlBean> video_urls) {
            this.video_urls = video_urls;
        }

        /**
         * Pairs a tab_name label with a topic_id, both kept as unparsed strings.
         */
        public static class VideoUrlBean {
            private String tab_name;
            private String topic_id;

            public String getTab_name() {
                return tab_name;
            }

            public void setTab_name(String tab_name) {
                this.tab_name = tab_name;
            }

            public String getTopic_id() {
                return topic_id;
            }

            public void setTopic_id(String topic_id) {
                this.topic_id = topic_id;
            }

        }
    }
}
