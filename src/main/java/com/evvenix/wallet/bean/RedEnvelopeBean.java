/*
 * A red envelope, as raid.useredpacket (the single best one, in PreferentialBaseBean) and
 * raid.redpacketlist (all usable ones, in RedEnvelopeListBean) return it. Its id is what payGoods
 * sends as params[red_id], and off is the discount in whole coins. The texts, the use range and
 * the effect times are Strings.
 */
package com.evvenix.wallet.bean;

import java.io.Serializable;

/** A red envelope (a discount of off coins on a purchase). */
public class RedEnvelopeBean implements Serializable {
    /**
     * The value to pass as payGoods' redId. A null redId goes out as an empty string.
     */
    private String id;
    private String name;
    private String title;
    private String description;
    /**
     * A primitive int, so an envelope whose off was never set reads as 0.
     */
    private int off;
    private String use_range;
    /**
     * The start and end of the effect period, kept as unparsed text.
     */
    private String effect_start_time;
    private String effect_end_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOff() {
        return off;
    }

    public void setOff(int off) {
        this.off = off;
    }

    public String getUse_range() {
        return use_range;
    }

    public void setUse_range(String use_range) {
        this.use_range = use_range;
    }

    public String getEffect_start_time() {
        return effect_start_time;
    }

    public void setEffect_start_time(String effect_start_time) {
        this.effect_start_time = effect_start_time;
    }

    public String getEffect_end_time() {
        return effect_end_time;
    }

    public void setEffect_end_time(String effect_end_time) {
        this.effect_end_time = effect_end_time;
    }
}
