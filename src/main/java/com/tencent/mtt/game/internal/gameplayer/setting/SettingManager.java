/*
 * Keeps the per-game screen orientation, the hover menu position, a splash tips timestamp and the
 * bottom ad height in one SharedPreferences file. A lazily created singleton gives access to it.
 * Every setter uses commit, so each value is written before the call returns.
 */
package com.tencent.mtt.game.internal.gameplayer.setting;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameServerUtils;

public class SettingManager {
    private static SettingManager instance;
    private SharedPreferences prefs;

    /**
     * synchronized so that two threads cannot both create an instance; the first call needs the
     * context from GameServerUtils.
     */
    public static synchronized SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    private SettingManager() {
    	this.prefs = GameServerUtils.getContext().getSharedPreferences("gameplayer_config", 0);
    }
    
    public int getGameOrientation(String gameId) {
    	Log.d("GameSettingManager", "getGameOrientation gameId: " + gameId);
    	// Null and empty ids both return -1, the same value as an id with no saved orientation.
    	if (gameId == null || TextUtils.isEmpty(gameId)) return -1;
    	
        return this.prefs.getInt("rotate_gameid_" + gameId, -1);
    }
    
    public void setGameOrientation(String gameId, int orien) {
    	Log.d("GameSettingManager", "saveGameOrientation gameId: " + gameId + " orientation: " + orien);
        // Unlike the getter, this does not reject an empty id; such an id is stored under the bare
        // key "rotate_gameid_".
        this.prefs.edit().putInt("rotate_gameid_" + gameId, orien).commit();
    }
    
    // Saved position of the hover menu.
    public Point getHoverPosition() {
    	// Each coordinate falls back to -1 separately, so the Point is (-1, -1) until a position
    	// is saved.
    	int x = this.prefs.getInt("menu_pos_x", -1);
    	int y = this.prefs.getInt("menu_pos_y", -1);
    	GameLog.log("GameSettingManager", "getHoverPosition x" + x + " y" + y);
    	
    	return new Point(x, y);
    }
    
    public void saveHoverPosition(int x, int y) {
    	GameLog.log("GameSettingManager", "saveHoverPosition x" + x+ " y" + y);
    	// The two coordinates are committed as separate writes, one after the other.
    	this.prefs.edit().putInt("menu_pos_x", x).commit();
    	this.prefs.edit().putInt("menu_pos_y", y).commit();
    }
    
    public long getSplashTipsTimeStamp() {
    	// Returns 1, not 0, until a timestamp has been saved.
    	return this.prefs.getLong("splash_tips_time_stamp", 1);
    }
    public void setSplashTipsTimeStamp(long timestamp) {
        this.prefs.edit().putLong("splash_tips_time_stamp", timestamp).commit();
    }

    public int getBottomAdHeight() {
    	return this.prefs.getInt("game_bottom_ad_height", 0);
    }
    public void setBottomAdHeight(int height) {
        this.prefs.edit().putInt("game_bottom_ad_height", height).commit();
    }
    
}
