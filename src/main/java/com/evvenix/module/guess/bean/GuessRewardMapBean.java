/*
 * Holds a reward ladder as level counters plus three reward steps, current, next and destination,
 * each a RewardBean that wraps one reward string.
 */
package com.evvenix.module.guess.bean;

import java.io.Serializable;

/** The reward ladder of a guess. */
public class GuessRewardMapBean implements Serializable {
    /**
     * level_num and level_total are Strings, so a progress value such as 3 of 10 must be parsed
     * before dividing; no check keeps level_num within level_total.
     */
    private String level_num;
    private String level_total;
    private String next_target;
    /**
     * Each of the three steps stays null until set, so readers check it before calling getReward.
     */
    private RewardBean current;
    private RewardBean next;
    private RewardBean destination;

    public String getLevel_num() {
        return level_num;
    }

    public void setLevel_num(String level_num) {
        this.level_num = level_num;
    }

    public String getLevel_total() {
        return level_total;
    }

    public void setLevel_total(String level_total) {
        this.level_total = level_total;
    }

    public String getNext_target() {
        return next_target;
    }

    public void setNext_target(String next_target) {
        this.next_target = next_target;
    }

    public RewardBean getCurrent() {
        return current;
    }

    public void setCurrent(RewardBean current) {
        this.current = current;
    }

    public RewardBean getNext() {
        return next;
    }

    public void setNext(RewardBean next) {
        this.next = next;
    }

    public RewardBean getDestination() {
        return destination;
    }

    public void setDestination(RewardBean destination) {
        this.destination = destination;
    }

    /**
     * Shared shape of all three steps; being Serializable, it lets the whole ladder be serialized.
     */
    public static class RewardBean implements Serializable {
        private String reward;

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }
    }
}
