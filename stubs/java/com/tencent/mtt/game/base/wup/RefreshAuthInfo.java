/* Stand-in for the H5 game SDK token info of a WUP request (Tencent, not served): token type, token (some callers name it tokenValue), host app id. */
package com.tencent.mtt.game.base.wup;

public class RefreshAuthInfo {
    public int tokenType = 0;
    public String token = "";
    public String tokenValue = "";
    public String appId = "";
    public String hostAppId = "";
}
