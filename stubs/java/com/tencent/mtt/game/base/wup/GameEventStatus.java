/* Stand-in for the H5 game SDK QB-id request (Tencent, not served). */
package com.tencent.mtt.game.base.wup;

public class GameEventStatus extends com.tencent.mtt.game.base.model.GameEventStatus {
}
