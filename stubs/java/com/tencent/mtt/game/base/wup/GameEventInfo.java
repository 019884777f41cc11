/* Stand-in for the H5 game SDK game-centre login request (Tencent, not served). */
package com.tencent.mtt.game.base.wup;

public class GameEventInfo extends com.tencent.mtt.game.base.model.GameEventInfo {
}
