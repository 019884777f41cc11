/* Stand-in for the H5 game SDK in-game ad request (Tencent, not served). */
package com.tencent.mtt.game.base.ad;

public class AdRequest {
    public int adType;
    public String appId = "";
    public String extraParams = "";
}
