/* Stand-in for the H5 game SDK log service (Tencent, not served). */
package com.tencent.mtt.game.base.service;

public interface GameLogService {

    void log(String tag, String msg);
}
