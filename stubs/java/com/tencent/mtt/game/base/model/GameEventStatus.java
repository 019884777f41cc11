/* Stand-in for the H5 game SDK QB-id request (Tencent, not served): the account uin, the login type ("wx"/"qq") and its token. */
package com.tencent.mtt.game.base.model;

import com.tencent.mtt.game.base.wup.RefreshAuthInfo;

public class GameEventStatus {
    public String tencentUin = "";
    public String appId = "";
    public RefreshAuthInfo authInfo;
}
