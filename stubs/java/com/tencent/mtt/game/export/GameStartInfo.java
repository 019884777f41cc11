/* Stand-in for the H5 game SDK game start info (Tencent, not served): game id, channel, the game's
 * custom data, its type and whether it runs against the sandbox servers (sandboxEnv 1). */
package com.tencent.mtt.game.export;

public class GameStartInfo {

    public String gameId = "";
    public String ch = "";
    public String customData = "";
    public int gameType;
    public int sandboxEnv;
}
