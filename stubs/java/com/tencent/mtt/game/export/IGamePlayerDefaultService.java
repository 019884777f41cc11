/* Stand-in for the H5 game SDK default player service (Tencent, not served): the player service the
 * manager makes for a host, told when a game starts. */
package com.tencent.mtt.game.export;

public interface IGamePlayerDefaultService extends IGamePlayerService {

    void onGameStart(GameStartInfo info);
}
