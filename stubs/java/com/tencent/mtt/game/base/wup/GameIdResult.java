/* Stand-in for the H5 game SDK QB-id result as the login reads it (Tencent, not served). */
package com.tencent.mtt.game.base.wup;

public class GameIdResult {
    public String qbId;
}
