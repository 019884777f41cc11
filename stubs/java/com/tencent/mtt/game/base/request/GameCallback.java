/* Stand-in for the H5 game SDK request callback as the token refresh manager implements it
 * (Tencent, not served); same names as service.GameCallback. */
package com.tencent.mtt.game.base.request;

public interface GameCallback<T, R> extends com.tencent.mtt.game.base.service.GameCallback<T, R> {
}
