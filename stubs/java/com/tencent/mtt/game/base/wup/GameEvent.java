/* Stand-in for the H5 game SDK game-friends request (Tencent, not served). */
package com.tencent.mtt.game.base.wup;

public class GameEvent extends com.tencent.mtt.game.base.model.GameEvent {
}
