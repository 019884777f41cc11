/*
 * Holds a match's status, date, time and team list, with a TeamBean giving each team's name, logo
 * and score.
 */
package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.ArrayList;

/** Answer of competition.match: a match with its two teams (status "1" live, "2" over). */
public class MatchDetailBean extends BaseBean {
    /**
     * status is a String, so it has to be compared with equals against "1" or "2", not with ==.
     */
    private String status;
    private String date;
    private String time;
    /**
     * Nothing here checks the list's size, so code that reads two teams confirms the size first;
     * the list stays null until setTeams.
     */
    private ArrayList<TeamBean> teams;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<TeamBean> getTeams() {
        return teams;
    }

    public void setTeams(ArrayList<TeamBean> teams) {
        this.teams = teams;
    }

    public static class TeamBean implements Serializable {
        private String name;
        private String logo;
        /**
         * score is a String, so it stays null when absent instead of defaulting to 0, and it needs
         * parsing before the two teams' scores can be compared.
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
