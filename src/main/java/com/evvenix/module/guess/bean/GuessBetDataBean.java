/*
 * The selected guess option, packed into one Serializable object so it can travel to the payment
 * popup inside a Bundle or Intent. It has no logic, and whoever builds it sets each field one by
 * one.
 */
package com.evvenix.module.guess.bean;

import java.io.Serializable;
import java.util.List;

/** What a guess-list row hands to the payment popup. */
public class GuessBetDataBean implements Serializable {
    private String betId;
    private String betOptionId;
    private String betName;
    private String guessName;
    private String guessesName;
    private int related_type;
    /**
     * scale is a string while scaleType is an int code, so a reader looks at both to know how to
     * show the odds.
     */
    private String scale;
    private int scaleType;
    /**
     * An int, like BetListBean's bet_score_default.
     */
    private int betScoreDefault;
    /**
     * A raw List like GuessListBean's bet_score_options, so element types are not checked and
     * readers cast each entry. Serializing the bean also fails if any element is not itself
     * Serializable.
     */
    private List scoreOptions;

    public String getBetId() {
        return betId;
    }

    public void setBetId(String betId) {
        this.betId = betId;
    }

    public String getBetOptionId() {
        return betOptionId;
    }

    public void setBetOptionId(String betOptionId) {
        this.betOptionId = betOptionId;
    }

    public String getBetName() {
        return betName;
    }

    public void setBetName(String betName) {
        this.betName = betName;
    }

    public String getGuessName() {
        return guessName;
    }

    public void setGuessName(String guessName) {
        this.guessName = guessName;
    }

    public String getGuessesName() {
        return guessesName;
    }

    public void setGuessesName(String guessesName) {
        this.guessesName = guessesName;
    }

    public int getRelated_type() {
        return related_type;
    }

    public void setRelated_type(int related_type) {
        this.related_type = related_type;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public int getScaleType() {
        return scaleType;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public int getBetScoreDefault() {
        return betScoreDefault;
    }

    public void setBetScoreDefault(int betScoreDefault) {
        this.betScoreDefault = betScoreDefault;
    }

    public List getScoreOptions() {
        return scoreOptions;
    }

    public void setScoreOptions(List scoreOptions) {
        this.scoreOptions = scoreOptions;
    }
}
