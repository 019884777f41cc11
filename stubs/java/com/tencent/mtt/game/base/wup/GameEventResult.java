/* Stand-in for the H5 game SDK token refresh request (Tencent, not served). */
package com.tencent.mtt.game.base.wup;

public class GameEventResult extends com.tencent.mtt.game.base.model.GameEventResult {
}
