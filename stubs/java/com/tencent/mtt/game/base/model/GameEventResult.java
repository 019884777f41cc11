/* Stand-in for the H5 game SDK token refresh request (Tencent, not served); appId is the game, gameId the game's social id. */
package com.tencent.mtt.game.base.model;

public class GameEventResult extends GameEvent {
    public String openId = "";
    public String gameId = "";
    public String qbId = "";
    public String channel = "";
    public String sign = "";
    public String tencentUin = "";
    public String platform = "ADR";
    public int version = 0;
    public boolean retry;
    public Object retryTask;
}
