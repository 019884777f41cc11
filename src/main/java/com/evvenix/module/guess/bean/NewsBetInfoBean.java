/*
 * Keeps one option of a guess as nine strings, each with a getter and setter: its own id and
 * guessId, name and rate, stake and count, the usable score, and two status fields.
 */
package com.evvenix.module.guess.bean;

import java.io.Serializable;

/** One option of a guess inside an article, as the article's page hands it over (JSON). */
public class NewsBetInfoBean implements Serializable {
    private String id;
    /**
     * guessId is camelCase while the other keys are snake_case, so mapping by field name needs the
     * page's JSON key spelled exactly this way.
     */
    private String guessId;
    private String name;
    private String rate;
    /**
     * bet_score, bet_count and usable_score are all Strings, so checking whether a stake fits
     * within usable_score needs both values parsed first.
     */
    private String bet_score;
    private String bet_count;
    private String usable_score;
    /**
     * status and bet_status are separate fields; nothing here ties one to the other.
     */
    private String status;
    private String bet_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuessId() {
        return guessId;
    }

    public void setGuessId(String guessId) {
        this.guessId = guessId;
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

    public String getBet_score() {
        return bet_score;
    }

    public void setBet_score(String bet_score) {
        this.bet_score = bet_score;
    }

    public String getBet_count() {
        return bet_count;
    }

    public void setBet_count(String bet_count) {
        this.bet_count = bet_count;
    }

    public String getUsable_score() {
        return usable_score;
    }

    public void setUsable_score(String usable_score) {
        this.usable_score = usable_score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBet_status() {
        return bet_status;
    }

    public void setBet_status(String bet_status) {
        this.bet_status = bet_status;
    }
}
