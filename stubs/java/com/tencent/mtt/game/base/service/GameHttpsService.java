/* Stand-in for the H5 game SDK HTTPS service (Tencent, not served): sends a GameHttpsRequest. */
package com.tencent.mtt.game.base.service;

import com.tencent.mtt.game.base.net.GameHttpsRequest;

public interface GameHttpsService {

    boolean sendRequest(GameHttpsRequest request);
}
