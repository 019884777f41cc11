/* Stand-in for the Tencent H5 game SDK's built-in engine loader (source not served): the "x5GamePlayer" engine
   needs no files; it is the web-view engine of the player, usable when the host gives it a web view. */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;

import com.tencent.mtt.game.internal.gameplayer.GameEngineInfo;
import com.tencent.mtt.game.internal.webclient.GameEngineImpl;
import com.tencent.smtt.gameengine.IGameEngine;

class GameEngineDirectLoader extends GameEnginePlayer {

    GameEngineDirectLoader(Context context, GameEngineInfo host, EngineCallback callback) {
        super(context, host, callback);
    }

    @Override
    protected boolean prepareFiles() {
        return true;
    }

    @Override
    protected IGameEngine instantiateEngine() {
        GameEngineImpl engine = new GameEngineImpl(context);
        return engine.isReady() ? engine : null;
    }
}
