/* Stand-in for the Tencent H5 game SDK's local engine installer (source not served): a hidden engine comes from
   the folder the host named with useLocalEngine; its libraries are used in place. */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mtt.game.internal.gameplayer.GameEngineInfo;
import com.tencent.smtt.gameengine.IGameEngine;

import java.io.File;

class GameEngineInstaller extends GameEnginePlayer {

    GameEngineInstaller(Context context, GameEngineInfo host, EngineCallback callback) {
        super(context, host, callback);
    }

    @Override
    protected boolean prepareFiles() {
        GameEngineInfo.EngineLibrary[] libraries = host.getLibraries();
        for (int i = 0; i < libraries.length; i++) {
            String dir = GameEngineInfo.getValue(libraries[i].name);
            if (TextUtils.isEmpty(dir) || !new File(dir).exists()) {
                return false;
            }
            libraries[i].setPath(dir.endsWith(File.separator) ? dir : dir + File.separator);
        }
        return true;
    }

    @Override
    protected IGameEngine instantiateEngine() {
        return loadEngine(host.getJarFileName(), host.getSoFileName());
    }
}
