/* Stand-in for the H5 game SDK game-friends result (Tencent, not served). */
package com.tencent.mtt.game.base.a;

public class FriendsResult extends com.tencent.mtt.game.base.wup.GetFriendsResponse {
}
