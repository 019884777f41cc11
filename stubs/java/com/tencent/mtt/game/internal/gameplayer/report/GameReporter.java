/* Stand-in for the Tencent H5 game SDK's per-game reporter (source not served): holds the player service the
   game's reports go through. */
package com.tencent.mtt.game.internal.gameplayer.report;

import com.tencent.mtt.game.export.IGamePlayerService;

public class GameReporter {
    private final IGamePlayerService mService;

    public GameReporter(IGamePlayerService service) {
        mService = service;
    }
}
