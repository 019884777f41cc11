/*
 * Models a schedule as a list of days, each with a title and a list of matches; each match holds
 * its competition and a list of teams. All values, including ids, status, times and scores, are
 * kept as strings, and nothing here parses or validates them. The outer list and each day's match
 * list start empty, while the deeper references start null.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * A match schedule: days (title) each with their matches, each with its competition and the two
 * teams. status: see MatchSectionedAdapter (not started / playing / ended).
 */
public class MatchScheduleListBean extends BaseBean {
    /**
     * Empty by default, so iterating the days needs no null check unless setData(null) is called.
     */
    private ArrayList<MatchScheduleListItemBean> data = new ArrayList<>();

    public ArrayList<MatchScheduleListItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<MatchScheduleListItemBean> data) {
        this.data = data;
    }

    public static class MatchScheduleListItemBean {
        private String title;
        /**
         * Also empty by default; a day with no matches yields an empty list, not null.
         */
        private ArrayList<Matchbean> match = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ArrayList<Matchbean> getMatch() {
            return match;
        }

        public void setMatch(ArrayList<Matchbean> match) {
            this.match = match;
        }

        /**
         * A separate type from the Matchbean that MatchDetailBean extends, which is imported from
         * another package; changing fields here does not change that type.
         */
        public static class Matchbean {
            private String match_id;
            private String status;
            /**
             * time and timestamp are stored side by side as text; nothing here converts one into
             * the other, so each must be set on its own.
             */
            private String time;
            private String timestamp;
            private String comments;
            /**
             * competitions and teams have no initializer and are null until set, so callers must
             * check them before reading; competitions holds one CompetitionBean despite the plural
             * name.
             */
            private CompetitionBean competitions;
            /**
             * Holds however many teams were set; nothing enforces two, so indexes 0 and 1 must be
             * checked against size before use.
             */
            private ArrayList<TeamBean> teams;

            public String getMatch_id() {
                return match_id;
            }

            public void setMatch_id(String match_id) {
                this.match_id = match_id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public String getComments() {
                return comments;
            }

            public void setComments(String comments) {
                this.comments = comments;
            }

            public CompetitionBean getCompetitions() {
                return competitions;
            }

            public void setCompetitions(CompetitionBean competitions) {
                this.competitions = competitions;
            }

            public ArrayList<TeamBean> getTeams() {
                return teams;
            }

            public void setTeams(ArrayList<TeamBean> teams) {
                this.teams = teams;
            }

        }

        /**
         * Competition data of one match; comp_id, phase, bo and user_id are kept as given, without
         * parsing.
         */
        public static class CompetitionBean {
            private String comp_id;
            private String name;
            private String phase;
            private String bo;
            private String user_id;

            public String getComp_id() {
                return comp_id;
            }

            public void setComp_id(String comp_id) {
                this.comp_id = comp_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhase() {
                return phase;
            }

            public void setPhase(String phase) {
                this.phase = phase;
            }

            public String getBo() {
                return bo;
            }

            public void setBo(String bo) {
                this.bo = bo;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

        }

        public static class TeamBean {
            private String name;
            private String logo;
            /**
             * score is text, so scores must be parsed before comparing: compared as strings, "10"
             * sorts before "9".
             */
            private String score;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

        }
    }
}
