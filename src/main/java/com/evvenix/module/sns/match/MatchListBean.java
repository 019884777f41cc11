/*
 * A plain data holder three levels deep: MatchListBean carries one MatchListDataBean, whose list
 * holds day groups, and each day holds its Matchbean entries with their competition and teams.
 * Every field is read and written only through its getter and setter, with no checks or
 * conversion, so a getter returns exactly what the parser or caller last set. The list fields of
 * the data and day classes start as empty lists, so a fresh object yields an empty list, not null,
 * until a setter replaces it. A setter given null makes the matching getter return null.
 */
package com.evvenix.module.sns.match;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * The answer of competition.matchlist (and competition.favmatchlist): a page of the schedule in the
 * direction asked for, as days (title, is_home for today) each holding their matches. A match's
 * status: 0 not started, 1 playing, 2 ended, 3 starting soon (MatchListViewAdapter); timestamp is
 * its start in epoch seconds.
 */
public class MatchListBean extends BaseBean {
    /**
     * Starts as null, so getData returns null until setData is called; callers must check before
     * reading the list.
     */
    private MatchListDataBean data;

    public MatchListDataBean getData() {
        return data;
    }

    public void setData(MatchListDataBean data) {
        this.data = data;
    }

    public static class MatchListDataBean {
        /**
         * Kept as the raw string from the answer; no values are checked or mapped here.
         */
        private String direction;
        /**
         * Starts empty, so code that loops over getList on a fresh object sees no days instead of
         * failing; setList(null) removes that guarantee.
         */
        private ArrayList<MatchScheduleListItemBean> list = new ArrayList<MatchScheduleListItemBean>();

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public ArrayList<MatchScheduleListItemBean> getList() {
            return list;
        }

        public void setList(ArrayList<MatchScheduleListItemBean> list) {
            this.list = list;
        }
    }

    public static class MatchScheduleListItemBean {
        private String title;
        /**
         * Defaults to false when the answer leaves it out.
         */
        private boolean is_home;
        /**
         * Starts empty like the day list, so a day without matches gives an empty list.
         */
        private ArrayList<Matchbean> match = new ArrayList<Matchbean>();

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Named is_home() rather than in the getX/isX style, so code that looks for accessors by
         * that naming pattern will not match this getter to the field.
         */
        public boolean is_home() {
            return is_home;
        }

        public void setIs_home(boolean is_home) {
            this.is_home = is_home;
        }

        public ArrayList<Matchbean> getMatch() {
            return match;
        }

        public void setMatch(ArrayList<Matchbean> match) {
            this.match = match;
        }

        public static class Matchbean {
            private String match_id;
            /**
             * An unset status stays 0, which is the same value as a match that has not started.
             */
            private int status;
            /**
             * Both time values are kept as strings; the epoch-seconds timestamp must be parsed to
             * a number before any arithmetic or comparison.
             */
            private String time;
            private String timestamp;
            private String short_desc;
            private CompetitionBean competitions;
            /**
             * Unlike the lists above, teams is not initialised, so getTeams returns null until
             * setTeams is called.
             */
            private ArrayList<TeamBean> teams;

            public String getMatch_id() {
                return match_id;
            }

            public void setMatch_id(String match_id) {
                this.match_id = match_id;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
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

            public String getShort_desc() {
                return short_desc;
            }

            public void setShort_desc(String short_desc) {
                this.short_desc = short_desc;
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
         * Every field is a string as received, including bo, so any numeric use needs parsing by
         * the caller.
         */
        public static class CompetitionBean {
            private String name;
            private String phase;
            private String bo;
            private String user_id;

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
             * Defaults to 0 when the answer has no score.
             */
            private int score;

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

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }
        }
    }
}
