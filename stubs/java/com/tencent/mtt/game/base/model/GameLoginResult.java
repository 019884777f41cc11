/* Stand-in for the H5 game SDK game-centre login result (Tencent, not served). */
package com.tencent.mtt.game.base.model;

public class GameLoginResult extends com.tencent.mtt.game.base.wup.GameLoginResult {
}
