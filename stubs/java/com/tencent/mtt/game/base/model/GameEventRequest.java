/* Stand-in for the H5 game SDK recharge-rebate request (Tencent, not served). */
package com.tencent.mtt.game.base.model;

public class GameEventRequest {
    public String gameId = "";
    public String qbId = "";
    public int grade = 0;
}
