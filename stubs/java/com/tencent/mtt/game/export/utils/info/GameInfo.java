/* Stand-in for the H5 game SDK game info (Tencent, not served): a running game's id, names, URLs,
 * engine, orientation, icon, run parameters and play time; built from the game's run JSON ("gameId",
 * "gameName", "gameIconUrl", "gameUrl", "runUrl", "engineName", "orientation" "landscape"). */
package com.tencent.mtt.game.export.utils.info;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class GameInfo {

    public String gameId = "";
    public String gameName = "";
    public String gameIconUrl = "";
    public Bitmap gameIconBitmap;
    public String gameUrl = "";
    public String runUrl = "";
    public String gameSchemeUrl = "";
    public String gameCommunityUrl = "";
    public String gameEngineName = "";
    /** 1 landscape, 0 portrait. */
    public int screenOrientation;
    public JSONObject gameRunJson;
    public String gameRunJsonStr = "";
    public long gameRunningTime;

    public GameInfo() {
    }

    public GameInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        gameRunJson = json;
        gameRunJsonStr = json.toString();
        gameId = json.optString("gameId");
        gameName = json.optString("gameName");
        gameIconUrl = json.optString("gameIconUrl");
        gameUrl = json.optString("gameUrl");
        runUrl = json.optString("runUrl");
        gameEngineName = json.optString("engineName");
        screenOrientation = "landscape".equals(json.optString("orientation")) ? 1 : 0;
    }
}
