/* Stand-in for the H5 game SDK in-game ad (Tencent, not served): the ad and its image and click URLs, or the error of its request. */
package com.tencent.mtt.game.base.ad;

public class AdInfo {
    public int adType;
    public String adId;
    public String name;
    public long expireTime;
    public String imageUrl;
    public String clickUrl;
    public String extra;
    public int errorCode;
    public String errorMessage;
}
