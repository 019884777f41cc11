/* Stand-in for the H5 game SDK token refresh result as the refresh manager reads it (Tencent, not served): the new access token (requestId), its lifetime in seconds (initialIndex) and the refresh token (index). */
package com.tencent.mtt.game.base.wup;

public class GameRefreshResult {
    public String requestId;
    public int initialIndex;
    public String index;
}
