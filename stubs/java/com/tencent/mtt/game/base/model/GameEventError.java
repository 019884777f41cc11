/* Stand-in for the H5 game SDK resource package request (Tencent, not served): the game's package name, the cached version and the task key. */
package com.tencent.mtt.game.base.model;

public class GameEventError {
    public String packageName = "";
    public int version = 0;
    public String taskKey = "";
    public String platform = "ADR";
}
