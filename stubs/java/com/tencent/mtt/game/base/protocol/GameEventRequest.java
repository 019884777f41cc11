/* Stand-in for the H5 game SDK recharge request (Tencent, not served). */
package com.tencent.mtt.game.base.protocol;

public class GameEventRequest extends com.tencent.mtt.game.base.model.GameEventRequest {
}
