/*
 * Holds one coupon's fields and builds its display text from localized strings looked up by key.
 */
package com.tencent.mtt.game.internal.pay;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.tencent.mtt.game.base.util.GameImageUtils;

public class Coupon {
	public String gameName;
	public int coinValue;
	public String couponName;
	public String couponNo;
	public String rule;
	public int enableCombined;
	public int appIdCount;
	public int status;
    public int validDay;
    public long invalidTime;
    public String unit;

    public Coupon() {
    	gameName = "";
    	couponNo = "";
    	couponName = "";
    	rule = "";
    	unit = "";
    }

    public String getDeadlineText() {
        // invalidTime is in seconds and is multiplied by 1000 because DateFormat takes
        // milliseconds; for example, 86400 becomes 86400000.
        return GameImageUtils.getText("game_player_coupon_deadline") + DateFormat.format("yyyy-MM-dd", invalidTime*(long)1000);
    }
    
    public String getDescription() {
        // A non-empty rule is used as is; otherwise the text is chosen by appIdCount: 0 gives
        // general, 1 dedicated, anything else multiple. Placeholders are filled either way, so
        // appIdCount 3 turns {GameCount} into "3".
        String desc = rule;
        if(TextUtils.isEmpty(desc)) {
            if(appIdCount == 0) {
                desc = GameImageUtils.getText("game_player_coupon_desc_general");
            } else if(appIdCount == 1) {
                desc = GameImageUtils.getText("game_player_coupon_desc_dedicated");
            } else {
                desc = GameImageUtils.getText("game_player_coupon_desc_multiple");
            }
        }
        return desc.replace("{CurrentGame}", gameName).replace("{GameCount}", String.valueOf(appIdCount));
    }
}
