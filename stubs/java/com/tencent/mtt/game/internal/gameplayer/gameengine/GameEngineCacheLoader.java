/* Stand-in for the Tencent H5 game SDK's downloaded engine loader (source not served): loads an engine whose
   libraries the downloader has put in place. */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mtt.game.internal.gameplayer.GameEngineInfo;
import com.tencent.smtt.gameengine.IGameEngine;

class GameEngineCacheLoader extends GameEnginePlayer {

    GameEngineCacheLoader(Context context, GameEngineInfo host, EngineCallback callback) {
        super(context, host, callback);
    }

    @Override
    protected boolean prepareFiles() {
        GameEngineInfo.EngineLibrary[] libraries = host.getLibraries();
        for (int i = 0; i < libraries.length; i++) {
            if (TextUtils.isEmpty(libraries[i].jarPath) && TextUtils.isEmpty(libraries[i].soPath)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected IGameEngine instantiateEngine() {
        return loadEngine(host.getJarFileName(), host.getSoFileName());
    }
}
