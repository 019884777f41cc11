/* Stand-in for the H5 game SDK token refresh result (Tencent, not served). */
package com.tencent.mtt.game.base.model;

public class GameRefreshResult extends com.tencent.mtt.game.base.wup.GameRefreshResult {
}
