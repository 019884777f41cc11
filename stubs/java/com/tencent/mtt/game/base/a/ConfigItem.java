/* Stand-in for the H5 game SDK game menu entry (Tencent, not served). */
package com.tencent.mtt.game.base.a;

public class ConfigItem {
    public int type;
    public int id;
    public long flags;
    public String url;
    public String title;
}
