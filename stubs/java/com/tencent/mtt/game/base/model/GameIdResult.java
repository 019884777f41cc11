/* Stand-in for the H5 game SDK QB-id result (Tencent, not served). */
package com.tencent.mtt.game.base.model;

public class GameIdResult extends com.tencent.mtt.game.base.wup.GameIdResult {
}
