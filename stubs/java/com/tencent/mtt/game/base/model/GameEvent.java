/* Stand-in for the H5 game SDK request for a player's game friends (Tencent, not served); GameEventResult (token refresh) extends it, so both go through GameSdkDispatcher.dispatchEvent. */
package com.tencent.mtt.game.base.model;

import com.tencent.mtt.game.base.wup.RefreshAuthInfo;

public class GameEvent {
    public String appId = "";
    public String qbOpenId = "";
    public String qbOpenKey = "";
    public String signature = "";
    public RefreshAuthInfo authInfo;
    public int pageIndex = 0;
}
