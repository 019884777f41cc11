package com.evvenix.gamebind.lol;

import com.evvenix.module.user.R;

/**
 * The LOL ranks by the numbers the player services answer: tier (index 7: unranked, answered
 * as tier and queue 255), division (queue) and the badge background of each tier.
 */
public class LolTierUtil {
    /**
     * Indexed by tier number. Unranked is answered as 255 and must be mapped to index 7 before
     * indexing, or the lookup runs past the end.
     */
    public static final String[] tierList = {"最强王者", "璀璨钻石", "华贵铂金", "荣耀黄金", "不屈白银", "英勇黄铜",
            "超凡大师", "无段位"};
    /**
     * Indexed by queue; index 0 is division I.
     */
    public static final String[] queueList = {"I", "II", "III", "IV", "V"};
    public static final int[] tierBgList = {R.drawable.lol_tier_bg, R.drawable.lol_tier_bg, R.drawable.lol_tier_bg,
            R.drawable.lol_tier_bg, R.drawable.lol_tier_bg, R.drawable.lol_tier_bg, R.drawable.lol_tier_bg,
            R.drawable.lol_tier_unranked_bg};
}
