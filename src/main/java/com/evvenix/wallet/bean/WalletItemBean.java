/*
 * An entry of the wallet page: an icon given by an int id, a name, a tag text and a red-dot flag.
 */
package com.evvenix.wallet.bean;

import java.io.Serializable;

/** An entry of the wallet page. */
public class WalletItemBean implements Serializable {
    /**
     * An int id rather than a URL, unlike the String icon in PropsEntity.
     */
    private int iconId;
    private String name;
    private String tag_desc;
    /**
     * A primitive boolean, so the dot stays off unless it is set.
     */
    private boolean showRedDot;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public void setTag_desc(String tag_desc) {
        this.tag_desc = tag_desc;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }
}
