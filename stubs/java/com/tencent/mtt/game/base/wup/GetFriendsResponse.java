/* Stand-in for the H5 game SDK game-friends answer as the friend manager reads it (Tencent, not served): the answer's friends text (items) and the friends' open ids (requestId). */
package com.tencent.mtt.game.base.wup;

import java.util.ArrayList;

public class GetFriendsResponse {
    public String items;
    public ArrayList requestId;
}
