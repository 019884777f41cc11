/* Stand-in for the H5 game SDK optional-menu request (Tencent, not served). */
package com.tencent.mtt.game.base.model;

public class GameEventUpdate {
    public String appId = "";
    public String url = "";
    public String version = "";
}
