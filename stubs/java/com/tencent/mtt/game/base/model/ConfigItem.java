/* Stand-in for the H5 game SDK menu entry (Tencent, not served). */
package com.tencent.mtt.game.base.model;

public class ConfigItem {
    public int menuType;
    public int menuId;
    public long menuFlags;
    public String menuUrl;
    public String menuTitle;
}
