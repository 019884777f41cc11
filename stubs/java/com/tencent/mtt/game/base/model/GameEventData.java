/* Stand-in for the H5 game SDK game description request (Tencent, not served): the game id and the request type (1 = register the game start). */
package com.tencent.mtt.game.base.model;

public class GameEventData {
    public String gameId = "";
    public int type = 0;
    public String appKey = "";
    public String version = "";
}
