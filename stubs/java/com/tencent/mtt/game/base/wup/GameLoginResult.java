/* Stand-in for the H5 game SDK game-centre login result as the login reads it (Tencent, not served): tokens, expiry, user id, extra info. */
package com.tencent.mtt.game.base.wup;

public class GameLoginResult {
    public String accessToken;
    public int expiresIn;
    public String refreshToken;
    public String userId;
    public String extraInfo;
}
