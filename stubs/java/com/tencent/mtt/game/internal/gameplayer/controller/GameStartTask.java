/* Stand-in for the Tencent H5 game SDK's start task (source not served): off the main thread, asks the game
   server for the game's description; the answer reaches the controller through its game callback. */
package com.tencent.mtt.game.internal.gameplayer.controller;

import com.tencent.mtt.game.base.model.GameEventData;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameSdkDispatcher;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.utils.GameUtils;

class GameStartTask implements Runnable {
    /** The event type of a game description request (1 registers a game start). */
    static final int TYPE_GAME_INFO = 2;

    final GamePlayerController controller;
    final GameStartInfo startInfo;

    GameStartTask(GamePlayerController controller, GameStartInfo startInfo) {
        this.controller = controller;
        this.startInfo = startInfo;
    }

    @Override
    public void run() {
        GameLog.log("QBGameInformationParser", "request game info " + startInfo.gameId);
        GameEventData request = new GameEventData();
        request.type = TYPE_GAME_INFO;
        request.gameId = startInfo.gameId;
        GameSdkDispatcher.dispatchEventData(request, GameUtils.isSandbox(startInfo), controller);
    }
}
